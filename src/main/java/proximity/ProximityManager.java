package proximity;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds what the proximity feature is set up with at start-up: the application context (weakly),
 * the name of its configuration and the device id.
 */
public final class ProximityManager {

    private static ProximityManager instance;

    /**
     * Weak, so this long-lived singleton does not hold the context; get() can return null.
     */
    public WeakReference<Context> contextRef;
    public String configFile;
    public String deviceId;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized ProximityManager getInstance() {
        if (instance == null) {
            instance = new ProximityManager();
        }
        return instance;
    }
}
