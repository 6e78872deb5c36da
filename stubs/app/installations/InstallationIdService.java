// Stand-in for Firebase Installations (not served here), under the name the code gives it: the
// service an installation id comes from.
package app.installations;

import com.google.android.gms.tasks.Task;

public interface InstallationIdService {
    Task<String> getId();
}
