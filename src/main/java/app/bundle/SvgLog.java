/*
 * Static logging front end for the map library. Debug messages go to logcat only when
 * TransitHelper.sInitialised is set. Error and script messages are also kept in in-memory lists
 * that are filled even while logcat output is off. The remaining methods are aliases for d or e.
 */
package app.bundle;

import android.util.Log;

import app.city.TransitHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public abstract class SvgLog {
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
    public static final ArrayList<String> LOG_BUFFER = new ArrayList<>();
    public static final ArrayList<String> JS_LOG_BUFFER = new ArrayList<>();

    public static void d(String tag, String text) {
        // The tag is wrapped as "SVGLib[tag]", so all library output can be filtered on one
        // prefix.
        if (TransitHelper.sInitialised) Log.d("SVGLib[" + tag + "]", text);
    }

    public static void e(String tag, String text) {
        // Errors are added to LOG_BUFFER before the sInitialised check, so they are kept even when
        // nothing reaches logcat.
        LOG_BUFFER.add("[" + tag + "] " + text);
        if (TransitHelper.sInitialised) Log.e("SVGLib[" + tag + "]", text);
    }

    public static void js(String text) {
        // Each script line is stamped with the time of day to the millisecond, for example
        // "[14:03:07.125] text". The same stamp appears in the logcat tag.
        final String time = TIME_FORMAT.format(Calendar.getInstance().getTime());
        JS_LOG_BUFFER.add("[" + time + "] " + text);
        if (TransitHelper.sInitialised) Log.d("SVGLib JS[" + time + "]", text);
    }

    public static void debug(String tag, String text) {
        d(tag, text);
    }

    public static void log(String tag, String text) {
        d(tag, text);
    }

    public static void info(String tag, String text) {
        d(tag, text);
    }

    public static void warn(String tag, String text) {
        d(tag, text);
    }

    public static void error(String tag, String text) {
        e(tag, text);
    }

    public static void logError(String tag, String text) {
        e(tag, text);
    }

    /**
     * Same as e: the message is also kept in LOG_BUFFER.
     */
    public static void LOG_BUFFER(String tag, String text) {
        e(tag, text);
    }

    /**
     * Same as d: a debug message for logcat only.
     */
    public static void TIME_FORMAT(String tag, String text) {
        d(tag, text);
    }

    /**
     * A message from the map script: kept with its time in JS_LOG_BUFFER.
     */
    public static void log(String text) {
        js(text);
    }
}
