package app.util;

/**
 * Colours of the premium gradient drawn across promotional titles, from start to end.
 */
public final class Palette {
    /**
     * Opaque ARGB values with alpha 0xFF, read in order from the start of the gradient to its end.
     */
    public static final int[] gradientColors = {0xFF7B2FF7, 0xFFF107A3, 0xFFFF8A00};

    private Palette() {
    }
}
