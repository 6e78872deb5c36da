// Stand-in for Firebase Installations (not served here), under the name the code gives it: the app
// object holds no such component, so no id is ever given out.
package app.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class InstallationIdProvider implements InstallationIdService {
    /** The lock id generation runs under. */
    public static final Object LOCK = new Object();

    private InstallationIdProvider() {}

    /**
     * Always fails, unlike Firebase Installations, whose getId yields the installation id.
     */
    @Override
    public Task<String> getId() {
        return Tasks.forException(new IllegalStateException("Firebase Installations is not available"));
    }
}
