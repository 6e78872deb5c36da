package events;

import com.melvovio.analytics.AnalyticsManager;

/**
 * The health check's event log: each outcome is logged as an analytics event.
 */
public final class PolylineDecoder {

    public static void logEvent(String name) {
        AnalyticsManager.getInstance().logEvent(name);
    }
}
