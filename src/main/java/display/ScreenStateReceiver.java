package display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvovio.isubway.app.ScreenStateListener;

import java.util.ArrayList;

/**
 * Receives the screen on and off broadcasts and tells every registered listener whether the
 * device is now interactive. One shared instance; the listener list is guarded by the receiver.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public static ScreenStateReceiver instance;
    public final ArrayList<ScreenStateListener> interactiveListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Compared from the constant side, so a null action reads as not interactive, like
        // SCREEN_OFF.
        boolean interactive = "android.intent.action.SCREEN_ON".equals(intent.getAction());
        ArrayList<ScreenStateListener> listeners;
        synchronized (this) {
            // Copied under the lock and called outside it, so listeners may register or unregister
            // during the loop without ConcurrentModificationException.
            listeners = new ArrayList<>(interactiveListeners);
        }
        for (ScreenStateListener listener : listeners) {
            // Null entries in the list are skipped.
            if (listener != null) {
                listener.onInteractiveChanged(interactive);
            }
        }
    }
}
