// Stand-in for Jetpack Compose UI's layout node (Compose is not on the classpath): only its
// z-order comparison, which the app's merged comparator names; every node ranks the same.
package androidx.compose.ui.node;

public class LayoutNode {
    public static int a(LayoutNode first, LayoutNode second) { return 0; }
}
