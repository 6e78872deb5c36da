// Stand-in for Firebase's app object (not served here), under the name the code gives it: hands on to FirebaseApp.
package core;

import com.google.firebase.FirebaseApp;

public final class AppContext {
    private AppContext() {}

    public static FirebaseApp getInstance() {
        return FirebaseApp.getInstance();
    }
}
