package base;

/**
 * The display and device helpers (app.util.DisplayUtils) under the name these callers use.
 */
public abstract class DisplayUtils extends app.util.DisplayUtils {
}
