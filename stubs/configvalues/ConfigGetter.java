// Stand-in for Firebase Remote Config (not served here): reads values from the activated cache and
// from the in-app defaults.
package configvalues;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public final class ConfigGetter {
    public static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern FALSE_PATTERN = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /** Values of the last activated fetch; nothing is ever fetched here, so it stays empty. */
    public final Cache activeCache = new Cache();
    /** The in-app defaults. */
    public final Cache defaultsCache = new Cache();

    /** The value under key, or null when the cache holds none. */
    public static String readString(Cache cache, String key) {
        Container container = cache.getContainer();
        if (container == null) {
            return null;
        }
        try {
            return container.configs.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void logMissing(String key, String type) {
        Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", type, key));
    }

    /** Tells the personalization listeners which active value was read; there are none here. */
    public void notifyListeners(String key, Container container) {}

    /** A store of one set of values. */
    public static final class Cache {
        private Container container;

        public synchronized Container getContainer() {
            return container;
        }

        public synchronized void put(Container container) {
            this.container = container;
        }
    }

    /** One set of values by key. */
    public static final class Container {
        public final JSONObject configs;

        public Container(JSONObject configs) {
            this.configs = configs;
        }
    }
}
