package u3;

/**
 * The bundle and kind helpers (app.util.BundleUtil) under the name these callers use.
 */
public abstract class BundleUtil extends app.util.BundleUtil {
}
