// Stand-in for Kotlin's comparison helper of booleans, under the name the code gives it.
package comparison;

public final class Comparisons {
    private Comparisons() {
    }

    /** false before true. */
    public static int compareBooleans(boolean first, boolean second) {
        return Boolean.compare(first, second);
    }
}
