package app.tasks;

import android.app.Activity;

import app.bundle.MapOtaManager;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTask;

/**
 * Loads the map shipped with the app, run on a thread of its own (kind 8, the debug screen's
 * reset to the bundled map): the bundle in the assets is copied out, then the home screen opens
 * the map again on the UI thread.
 */
public final class MapLoadRunnable implements Runnable {
    public final Activity activity;
    public final int kind;

    public MapLoadRunnable(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The copy runs on the calling thread, here this runnable's own thread.
        MapOtaManager.copyFromAssetsToFolder(activity);
        // Only the home screen reopens the map, and it does so on the UI thread because that
        // touches views.
        if (activity instanceof HomeActivity) {
            activity.runOnUiThread(new HomeActivityTask((HomeActivity) activity, 14));
        }
    }
}
