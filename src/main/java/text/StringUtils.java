package text;

/**
 * The string helpers (util.StringUtils) under the name these callers use.
 */
public abstract class StringUtils extends util.StringUtils {
}
