package app.util3;

/**
 * The string helpers (util.StringUtils) under the name these callers use.
 */
public abstract class StringUtils extends util.StringUtils {
}
