package app.text;

import java.util.Comparator;

/**
 * The text comparisons the city list sorts and matches cities with.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /**
     * True when both are null or both hold the same text, ignoring case when asked to.
     */
    public static boolean sameText(String first, String second, boolean ignoreCase) {
        if (first == null) {
            return second == null;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }

    /**
     * Orders names alphabetically, ignoring case.
     */
    public static Comparator<String> nameComparator() {
        return String.CASE_INSENSITIVE_ORDER;
    }
}
