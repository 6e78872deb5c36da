// Stand-in for Firebase's app object (not served here), under the name the code gives it: hands on to FirebaseApp.
package platform;

import com.google.firebase.FirebaseApp;

public final class AppContainer {
    private AppContainer() {}

    public static FirebaseApp getDefault() {
        return FirebaseApp.getInstance();
    }
}
