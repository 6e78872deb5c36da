package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.ads2.AdLog;
import com.melvovio.advertising.adlogs.LogViewerActivity;
import com.melvovio.isubway.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogViewerActivityTest {
    @Test
    public void adLogFileOpensFromTheListWithTextSizeButtonsAndSharing() throws Exception {
        // Logging must be on, or logRemote writes no file and the list is empty.
        AdLogger.Companion.getInstance().setLoggingEnabled(RuntimeEnvironment.getApplication(), true);
        AdLog.logRemote("e", "showCampaign");

        LogViewerActivity activity = Robolectric.buildActivity(LogViewerActivity.class).setup().get();
        AppHost.settle(100);
        RecyclerView list = activity.findViewById(R.id.recycler_view_log);
        assertEquals(1, list.getAdapter().getItemCount());
        // Without a measure and layout pass, the RecyclerView creates no child views and
        // getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView row = (TextView) list.getChildAt(0);
        assertTrue(row.getText().toString().endsWith(".txt"));
        row.performClick();
        AppHost.settle(100);

        TextView text = activity.findViewById(R.id.log_text);
        assertTrue(text.getText().toString().endsWith("] [e] showCampaign\n"));
        // Pixels per sp at the test density, so the size checks hold on any qualifier.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());
        assertEquals(16 * sp, text.getTextSize(), 0.01);
        // Sizes start at 16sp and move in steps of 2sp.
        activity.findViewById(R.id.button_increase_text).performClick();
        assertEquals(18 * sp, text.getTextSize(), 0.01);
        // Nine steps down from 18sp would reach 0sp, but the size stops at 2sp.
        for (int i = 0; i < 9; i++) activity.findViewById(R.id.button_decrease_text).performClick();
        assertEquals(2 * sp, text.getTextSize(), 0.01);

        // This button opens a share chooser here. The shared stream is the open file, served
        // through the app's provider under the name shown in the row.
        activity.findViewById(R.id.button_delete_log).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.melvovio.isubway.provider/adlog/" + row.getText(), uri.toString());
    }
}
