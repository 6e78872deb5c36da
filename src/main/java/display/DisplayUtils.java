package display;

/**
 * The display and device helpers (app.util.DisplayUtils) under the name these callers use.
 * Kept: its 16 importers' import lines and 3 qualified calls would change (19 first-commit lines; lines-kept limit).
 */
public abstract class DisplayUtils extends app.util.DisplayUtils {
}
