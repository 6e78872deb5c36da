// Stand-in for Firebase Remote Config (not served here): no server can be had, so it serves the app's
// in-app defaults (the XML resource it is given) and completes every fetch without a change.
package remoteconfig;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configvalues.ConfigGetter;
import configvalues.ConfigValueImpl;
import executors.DirectExecutor;
import settings.ConfigSettings;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class ConfigClient {
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;

    /** The executor settings calls run on. */
    public final Executor executor = DirectExecutor.INSTANCE;

    private final ConfigGetter getter = new ConfigGetter();
    private final Info info = new Info();
    private final FetchHandler fetchHandler = new FetchHandler();
    private long minimumFetchIntervalSeconds = 43200L;

    public ConfigGetter getGetter() {
        return getter;
    }

    public Info getInfo() {
        return info;
    }

    public FetchHandler getFetchHandler() {
        return fetchHandler;
    }

    public void setConfigSettings(ConfigSettings settings) {
        minimumFetchIntervalSeconds = settings.fetchIntervalSeconds;
    }

    /** Reads the defaults from the app's XML resource: {@code <entry><key>..</key><value>..</value></entry>}. */
    public Task<Void> setDefaultsAsync(int resId) {
        JSONObject defaults = new JSONObject();
        Context context = ActivityThread.currentApplication();
        try {
            XmlResourceParser parser = context.getResources().getXml(resId);
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            defaults.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
            }
            parser.close();
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "Caught exception while parsing XML resource. Skipping setDefaults.", e);
        }
        getter.defaultsCache.put(new ConfigGetter.Container(defaults));
        return Tasks.forResult(null);
    }

    /** A fetch that brings nothing new, so nothing gets activated. */
    public Task<Boolean> fetchAndActivate() {
        // Always resolves to false and activates nothing, unlike the real client, which fetches
        // from the server and activates any new values.
        return fetchHandler.fetch(minimumFetchIntervalSeconds).onSuccessTask(DirectExecutor.INSTANCE, response -> Tasks.forResult(false));
    }

    /** Every key with its value: the activated ones over the defaults. */
    public Map<String, ConfigValueImpl> getAll() {
        Map<String, ConfigValueImpl> all = new HashMap<>();
        for (String key : getKeys()) {
            String value = ConfigGetter.readString(getter.activeCache, key);
            all.put(key, new ConfigValueImpl(value != null ? value : ConfigGetter.readString(getter.defaultsCache, key)));
        }
        return all;
    }

    public Set<String> getKeys() {
        Set<String> keys = new java.util.TreeSet<>();
        addKeys(keys, getter.defaultsCache);
        addKeys(keys, getter.activeCache);
        return keys;
    }

    private static void addKeys(Set<String> keys, ConfigGetter.Cache cache) {
        ConfigGetter.Container container = cache.getContainer();
        if (container != null) {
            for (Iterator<String> it = container.configs.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        }
    }

    /** What is known of the last fetch. */
    public static final class Info {
        private volatile long fetchTimeMillis;
        private volatile int lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET;

        /** When the last fetch completed; 0 before the first. */
        public long getFetchTimeMillis() {
            return fetchTimeMillis;
        }

        public long getLastFetchTime() {
            return fetchTimeMillis;
        }

        public int getLastFetchStatus() {
            return lastFetchStatus;
        }
    }

    /** Fetches from the server; there is none, so each fetch completes at once with no values. */
    public final class FetchHandler {
        /**
         * The interval argument is ignored here and every call records a success at once; the real
         * handler throttles fetches made within the interval.
         */
        public Task<Object> fetch(long minimumFetchIntervalSeconds) {
            info.fetchTimeMillis = System.currentTimeMillis();
            info.lastFetchStatus = LAST_FETCH_STATUS_SUCCESS;
            return Tasks.forResult(null);
        }
    }
}
