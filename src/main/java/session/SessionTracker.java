package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the count and start time of the app's sessions in the "sessions" preferences; the home
 * screen records one each time remote config reports a new session.
 */
public final class SessionTracker {
    public static final SessionTracker instance = new SessionTracker();

    /**
     * Returns the same shared instance; there is no separate store.
     */
    public final SessionTracker getSessionStore() {
        return this;
    }

    public final void recordSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sessions", Context.MODE_PRIVATE);
        // The count starts at 0, so the first session records 1; apply writes asynchronously.
        prefs.edit()
                .putLong("session_count", prefs.getLong("session_count", 0L) + 1L)
                .putLong("last_session_start", System.currentTimeMillis())
                .apply();
    }
}
