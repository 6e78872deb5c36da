/*
 * Collects ad-related log lines in two static in-memory lists, with optional Logcat output and a
 * separate remote sink. The level methods (error, info, debug, warn) append a timestamped
 * "[time][level] tag: message" line to formattedLines. recordEntry keeps a simpler "[time] entry"
 * line in entries. logRemote forwards a tagged message to the AdLogger instance.
 */
package app.ads2;

import android.text.format.DateFormat;
import android.util.Log;

import app.log.AdLogger;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class AdLog {

    /**
     * The level methods and recordEntry write to Logcat only when this flag is false.
     */
    public static boolean logToLogcat = true;
    public static final ArrayList entries;
    public static final ArrayList formattedLines = new ArrayList();
    static {
        // Filled only by recordEntry; formattedLines is filled only by appendEntry.
        entries = new ArrayList();
    }

    public static void error(String tag, String msg) {
        if (!logToLogcat) {
            Log.e(tag, msg);
        }
        appendEntry(tag, "e", msg);
    }

    public static void info(String tag, String msg) {
        if (!logToLogcat) {
            Log.i(tag, msg);
        }
        appendEntry(tag, "i", msg);
    }

    public static void debug(String tag, String msg) {
        if (!logToLogcat) {
            Log.d(tag, msg);
        }
        appendEntry(tag, "d", msg);
    }

    public static void warn(String tag, String msg) {
        if (!logToLogcat) {
            Log.w(tag, msg);
        }
        appendEntry(tag, "w", msg);
    }

    /**
     * Any exception from formatting or adding is printed and swallowed, so logging never throws to
     * the caller.
     */
    public static void recordEntry(String entry) {
        try {
            CharSequence time = DateFormat.format("HH:mm:ss", Calendar.getInstance().getTime());
            entries.add("[" + time + "] " + entry);
            if (!logToLogcat) {
                Log.d("**ADLOG**", entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message becomes "[tag] message"; any failure getting or using the logger is printed and
     * ignored.
     */
    public static void logRemote(String tag, String message) {
        try {
            AdLogger.Companion.getInstance().log("[" + tag + "] " + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type argument is the one-letter level, giving lines such as "[14:03:07][d] A:
     * onInterstitialShown".
     */
    public static void appendEntry(String tag, String type, String entry) {
        try {
            CharSequence now = DateFormat.format("HH:mm:ss", Calendar.getInstance().getTime());
            formattedLines.add("[" + now + "][" + type + "] " + tag + ": " + entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
