// Stand-in for Jetpack Compose UI text's line-width comparison (Compose is not on the classpath):
// only the comparison the app's merged comparator names; every pair ranks the same.
package androidx.compose.ui.text.android;

public class LayoutIntrinsicsKt {
    public static int a(Object first, Object second) { return 0; }
}
