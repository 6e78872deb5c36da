package androidx.appcompat.app;

/**
 * The app's shared hash and message-building steps, gathered under this name by the minified
 * build (it is not part of AppCompat).
 */
public abstract class e {

    /**
     * One hash step for a float field: adds its hash to the running value and multiplies by the
     * factor (31).
     */
    public static int c(float value, int running, int factor) {
        // The int overflows silently. With running 1, factor 31 and value 0f the result is (1 + 0)
        // * 31 = 31.
        return (running + Float.hashCode(value)) * factor;
    }

    /**
     * One hash step for a boolean field.
     */
    public static int d(int running, int factor, boolean value) {
        // Boolean.hashCode gives 1231 for true and 1237 for false. With running 0, factor 31 and
        // true the result is 38161.
        return (running + Boolean.hashCode(value)) * factor;
    }

    /**
     * A null prefix is rendered as "null", so j(5, null) gives "null5".
     */
    public static String j(long value, String prefix) {
        return prefix + value;
    }

    public static String m(String first, int second, String third, int fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    public static String o(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * A builder holding before, the value and after, for the caller to append more to.
     */
    public static StringBuilder s(int value, String before, String after) {
        // For example, s(3, "a", "b") holds "a3b".
        StringBuilder builder = new StringBuilder(before);
        builder.append(value);
        builder.append(after);
        return builder;
    }

    public static StringBuilder w(String first, float second, String third, float fourth, String fifth) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        builder.append(fifth);
        return builder;
    }

    public static StringBuilder x(String first, int second, String third, int fourth, String fifth) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        builder.append(fifth);
        return builder;
    }
}
