package app.busstops;

/**
 * The display and device helpers (app.util.DisplayUtils) under the name the station card uses.
 */
public abstract class DisplayUtils extends app.util.DisplayUtils {
}
