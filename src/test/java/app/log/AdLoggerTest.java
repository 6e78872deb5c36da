package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoggerTest {
    @Test
    public void writesOneFilePerDayOnlyWhenEnabledAndKeepsSeven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdLogger logger = AdLogger.Companion.getInstance();
        File dir = new File(app.getCacheDir(), "adlog");

        // While logging is off, nothing is written and the folder may not even exist.
        logger.setLoggingEnabled(app, false);
        logger.log("dropped");
        assertTrue(!dir.exists() || dir.listFiles().length == 0);

        logger.setLoggingEnabled(app, true);
        logger.log("first");
        logger.log("second");
        File[] files = dir.listFiles();
        // Logs from the same day go into a single file.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(text.contains("] first\n") && text.contains("] second\n"));

        // Adds nine older dated files with rising modification times (1,000,000 ms to 9,000,000
        // ms), which makes ten files in all. The next log keeps seven, and today's file is one of
        // them.
        for (int i = 0; i < 9; i++) {
            File old = new File(dir, "2020-01-0" + (i + 1) + ".txt");
            old.createNewFile();
            old.setLastModified(1_000_000L * (i + 1));
        }
        logger.log("third");
        assertEquals(7, dir.listFiles().length);
        assertTrue(new File(dir, files[0].getName()).exists());
    }
}
