package androidx.compose.foundation.layout;

import java.util.List;

/**
 * The app's shared hash and string-building steps, gathered under this name by the minified
 * build (it is not part of Compose).
 */
public abstract class a_2 {

    /**
     * One step of a field-by-field hash: adds the long's hash to the running value and
     * multiplies by the factor (31).
     */
    public static int c(int running, int factor, long value) {
        // Long.hashCode folds the high half into the low half with XOR: 1L hashes to 1 and -1L to
        // 0.
        return (running + Long.hashCode(value)) * factor;
    }

    /**
     * One hash step for an int field.
     */
    public static int b(int value, int running, int factor) {
        return (running + Integer.hashCode(value)) * factor;
    }

    /**
     * Null parts are rendered as "null" rather than throwing.
     */
    public static String q(Object first, String separator, Object second) {
        return first + separator + second;
    }

    public static String r(String first, Object second, String third, Object fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    public static String p(String text, String suffix) {
        return text + suffix;
    }

    /**
     * The builder's text with the value and then the suffix appended.
     */
    public static String u(StringBuilder builder, String suffix, int value) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The element fromEnd places from the end: i(list, 1) is the last one.
     */
    public static Object i(List list, int fromEnd) {
        // fromEnd must be from 1 to size. A value of 0, or one above size, throws
        // IndexOutOfBoundsException.
        return list.get(list.size() - fromEnd);
    }
}
