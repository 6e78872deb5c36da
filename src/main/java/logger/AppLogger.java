package logger;

import android.content.Context;

import app.log.AdLogger;

import java.util.function.Supplier;

/**
 * The ad-log file writer (app.log.AdLogger) as the ads start-up reaches it.
 */
public final class AppLogger {

    public static final Supplier<AppLogger> instanceHolder = AppLogger::new;

    public void setContext(Context context) {
        AdLogger.Companion.getInstance().setContext(context);
    }
}
