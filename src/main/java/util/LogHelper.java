package util;

/**
 * The string and log helpers (util.StringUtils) under the name the subscribe button uses.
 */
public abstract class LogHelper extends StringUtils {
}
