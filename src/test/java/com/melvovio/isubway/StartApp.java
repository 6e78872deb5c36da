package com.melvovio.isubway;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in Robolectric, prints what each screen it brings up
 * shows (the launcher activity, then any activity it starts, such as onboarding on a first start)
 * and saves a screenshot of each; start.png is the launcher activity's. It starts as on a device
 * where onboarding was done before, unless -Dstart.fresh=true asks for a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Boolean.getBoolean is false when the property is absent, so the default run marks
        // onboarding as done.
        if (!Boolean.getBoolean("start.fresh")) {
            // commit() writes before returning, so the launched activity already sees the flag.
            RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingPrefs", 0).edit().putBoolean("seen_with_gdpr_v2", true).commit();
        }
        Activity activity = AppHost.launch(null).get();
        AppHost.settle(5000);
        File png = new File(System.getProperty("start.screenshot", "target/start.png"));
        // Each pass moves to the activity the previous one started; the loop ends when none was
        // started.
        for (int i = 0; activity != null; i++) {
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName() + " shows:");
            System.out.print(AppHost.describe(root));
            // createBitmap throws for a zero width or height, so the decor view must have been
            // laid out by the settle above.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Later screens are named by simple class name, so two activities sharing one would
            // overwrite each other's file.
            File file = i == 0 ? png : new File(png.getParentFile(), "start-" + activity.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + file.getAbsolutePath());
            activity = AppHost.launchStarted(activity);
        }
    }
}
