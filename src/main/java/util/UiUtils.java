package util;

/**
 * The display and device helpers (app.util.DisplayUtils) under the name the home screen uses.
 */
public abstract class UiUtils extends app.util.DisplayUtils {
}
