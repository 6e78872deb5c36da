// Stand-in for Play services (not served here): a tagged log.
package com.google.android.gms.common.logging;

import android.util.Log;

public class Logger {
    private final String tag;

    /**
     * Ignores prefixes, unlike Play services.
     */
    public Logger(String tag, String... prefixes) {
        this.tag = tag;
    }

    public void v(String message, Object... args) {
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, args.length > 0 ? String.format(message, args) : message);
        }
    }
}
