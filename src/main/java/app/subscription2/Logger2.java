/*
 * Static logging helpers: each call appends a timestamped line to logBuffer through appendLog and
 * may also write to logcat. isRelease is a compile-time true, so appendLog stores nothing and
 * logDebug and logError never reach logcat. log, debug, info, warn and error reach logcat only
 * once verbose or debugLogging are switched on at runtime. Both error overloads also record the
 * message in errors whatever the flags are.
 */
package app.subscription2;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class Logger2 {
    public static final boolean isRelease = true;

    /**
     * Holds lines shaped like "[14:03:09][d] Net: ok", and is filled only while isRelease is
     * false.
     */
    public static final ArrayList logBuffer = new ArrayList();

    /**
     * Set from the debug screen ("Logcat On"): debug, info, warn and error calls then reach
     * logcat.
     */
    public static boolean debugLogging = !isRelease;

    /**
     * Set from the debug screen: log calls (the verbose level) then reach logcat as well.
     */
    public static boolean verbose = !isRelease;

    /**
     * Every message passed to error, in the order logged; the debug screen lists them.
     */
    public static final ArrayList<String> errors = new ArrayList<>();

    /**
     * Read where the logcat check was inlined: enabled and debugEnabled are isRelease's opposite.
     */
    public static final boolean enabled = !isRelease;
    public static final boolean debugEnabled = !isRelease;


    /**
     * Failures while formatting or adding are caught and printed, so logging never throws into the
     * caller.
     */
    public static void appendLog(String tag, String type, String log) {
        try {
            if (!isRelease) {
                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                String date2 = simpleDateFormat.format(date);

                logBuffer.add("[" + date2 + "][" + type + "] " + tag + ": " + log);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike debug, logDebug and logError are gated by the constant isRelease rather than by the
     * runtime flags.
     */
    public static void logDebug(String className, String message1) {
        if (!isRelease) {
            Log.d(className, message1);
        }
        appendLog(className, "d", message1);
    }

    public static void logError(String className, String message1) {
        if (!isRelease) {
            Log.e(className, message1);
        }
        appendLog(className, "e", message1);
    }

    public static void log(String tag, String message) {
        if (verbose) {
            Log.v(tag, message);
        }
        appendLog(tag, "v", message);
    }

    public static void debug(String tag, String message) {
        if (debugLogging) {
            Log.d(tag, message);
        }
        appendLog(tag, "d", message);
    }

    public static void info(String tag, String message) {
        if (debugLogging) {
            Log.i(tag, message);
        }
        appendLog(tag, "i", message);
    }

    public static void warn(String tag, String message) {
        if (debugLogging) {
            Log.w(tag, message);
        }
        appendLog(tag, "w", message);
    }

    /**
     * The entry in errors is added before any logcat check, so the debug screen's list fills even
     * with logging switched off.
     */
    public static void error(String tag, String message) {
        errors.add(tag + ": " + message);
        if (debugLogging) {
            Log.e(tag, message);
        }
        appendLog(tag, "e", message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        // Concatenation puts the throwable's toString right after the message with no separator,
        // e.g. "failed" plus an IOException gives "failedjava.io.IOException: ...".
        errors.add(tag + ": " + message + throwable);
        if (debugLogging) {
            Log.e(tag, message, throwable);
        }
        appendLog(tag, "e", message + throwable);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }
}
