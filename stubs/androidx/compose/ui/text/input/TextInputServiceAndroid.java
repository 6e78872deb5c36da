// Stand-in for Jetpack Compose UI's Android text input service (Compose is not on the classpath):
// only its deferred step the app's merged dispatch class names; it does nothing here.
package androidx.compose.ui.text.input;

public class TextInputServiceAndroid {
    public static void a(TextInputServiceAndroid service) {}
}
