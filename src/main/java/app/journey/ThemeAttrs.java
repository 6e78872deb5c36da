/*
 * Lists three theme attribute ids in a fixed order in a shared static array.
 */
package app.journey;

public abstract class ThemeAttrs {
    public static final int[] colorAttrs = new int[]{
            R.attr.departureTime,
            R.attr.deviationText,
            R.attr.stepTrack,
    };
}
