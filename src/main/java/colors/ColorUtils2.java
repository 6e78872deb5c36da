package colors;

/**
 * The theme colour helpers (app.util.ColorUtils2) under the name these callers use.
 */
public abstract class ColorUtils2 extends app.util.ColorUtils2 {
}
