// Stand-in for ConstraintLayout core's grid helper (not in constraintlayout-core 1.0.4 on the
// classpath): only the string comparison the app's merged comparator names, in natural order.
package androidx.constraintlayout.core.utils;

public class GridCore {
    public static int a(String first, String second) { return first.compareTo(second); }
}
