package util;

import app.subscription2.Logger2;
import app.subscription2.PageItem;

import java.util.List;

/**
 * Small string helpers shared across screens: blank checks, message builders for the logs, and
 * number labels.
 */
public abstract class StringUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        // trim drops every character up to a space, so "  \t" is blank.
        return text == null || text.trim().isEmpty();
    }

    /**
     * A builder holding the three parts in order, for the caller to append more to.
     */
    public static StringBuilder concat(String first, String second, String third) {
        // A null first part throws, since StringBuilder(String) needs text.
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }

    /**
     * Appends value and suffix to the message and logs it at debug level under tag.
     */
    public static void appendAndLog(StringBuilder message, String value, String suffix, String tag) {
        // The caller's builder is changed in place and keeps the appended text.
        message.append(value);
        message.append(suffix);
        Logger2.logDebug(tag, message.toString());
    }

    /**
     * The number after the prefix: toStringWithPrefix(12, "") is "12".
     */
    public static String toStringWithPrefix(int value, String prefix) {
        // The prefix comes first: (5, "#") gives "#5".
        return prefix + value;
    }

    /**
     * The name of a blended-interstitial interaction type for the logs: 1 station, 2 map,
     * 3 search; any other type is shown as its number.
     */
    public static String describe(int type) {
        switch (type) {
            case 1:
                return "station";
            case 2:
                return "map";
            case 3:
                return "search";
            default:
                // Types without a name show as their number: 7 gives "7".
                return String.valueOf(type);
        }
    }

    /**
     * Adds one feature page (icon, title, text and its analytics key) to the paywall pages.
     */
    public static void addItem(int iconRes, int titleRes, int textRes, String key, List<PageItem> pages) {
        pages.add(new PageItem(iconRes, titleRes, textRes, key));
    }

    /**
     * Same as concat.
     */
    public static StringBuilder buildMessage(String first, String second, String third) {
        return concat(first, second, third);
    }

    /**
     * Same as appendAndLog.
     */
    public static void logMessage(StringBuilder message, String value, String suffix, String tag) {
        appendAndLog(message, value, suffix, tag);
    }

    /**
     * Same as toStringWithPrefix, the prefix first.
     */
    public static String formatNumber(int value, String prefix) {
        return toStringWithPrefix(value, prefix);
    }

    /**
     * Same as toStringWithPrefix, the prefix first.
     */
    public static String appendInt(int value, String prefix) {
        return toStringWithPrefix(value, prefix);
    }
}
