package app.config

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.action.ActionRunnable
import calls.SettingsCall
import com.google.android.gms.tasks.Tasks
import com.melvovio.isubway.app.SuccessStep
import configvalues.ConfigGetter
import configvalues.ConfigValueImpl
import executors.DirectExecutor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import listeners.ReadyListener
import org.json.JSONException
import com.google.firebase.FirebaseApp
import remoteconfig.ConfigClient
import remoteconfig.ConfigComponent
import settings.ConfigSettings
import util.StringUtils

/**
 * The app's remote config: values by key (active values of the last fetch first, then the
 * in-app defaults), one-time set-up of the client, and callbacks run once a fetch completes.
 */
class RemoteConfig {
    @JvmField
    val primary: Any?

    @JvmField
    var secondary: Any? = null

    @JvmField
    var quaternary: Any? = null

    @JvmField
    var tertiary: Any? = null

    /**
     * The app's setup (kind 0): a main-thread handler in primary, the callbacks waiting for the
     * first fetch in secondary, the client in tertiary once initialized, and the fetch-in-progress
     * flag in quaternary.
     */
    constructor(kind: Int) {
        primary = Handler(Looper.getMainLooper())
        secondary = CopyOnWriteArrayList<Any?>()
        quaternary = AtomicBoolean(false)
    }

    /**
     * Clears the in-progress flag set by refresh before posting the notification. It then logs
     * every non-null active value.
     */
    fun notifyReady() {
        log("notifyReady called")
        (quaternary as AtomicBoolean).set(false)
        (primary as Handler).post(ActionRunnable(this, 17))
        val values = (tertiary as ConfigClient).getAll()
        for (key in values.keys) {
            if (values[key] != null) {
                log(
                    StringUtils.concat("remote value = key[", key, "] value[")
                        .append((values[key] as ConfigValueImpl).asString())
                        .append("]")
                        .toString()
                )
            }
        }
    }

    /**
     * Initializes lazily on first use. The completion of fetchAndActivate goes to a ReadyListener
     * that holds the runnable.
     */
    fun whenReady(runnable: Runnable) {
        if (tertiary == null) {
            initialize()
        }
        log("whenReady last fetch [" + (tertiary as ConfigClient).getInfo().lastFetchStatus + "]")
        (tertiary as ConfigClient).fetchAndActivate().addOnCompleteListener(ReadyListener(4, this, runnable))
    }


    /**
     * Marks a fetch in progress. Completion goes to listener kind 4 and failure to listener kind
     * 5.
     */
    fun refresh() {
        (quaternary as AtomicBoolean).set(true)
        (tertiary as ConfigClient)
            .fetchHandler
            .fetch(5L)
            .onSuccessTask(DirectExecutor.INSTANCE, SuccessStep(18))
            .addOnCompleteListener(ConfigTaskListener(this, 4))
            .addOnFailureListener(ConfigTaskListener(this, 5))
    }

    /**
     * Uses the default time zone from Calendar and the formatter. Locale.ROOT keeps the pattern's
     * output independent of the device language.
     */
    fun formatLastFetchTime(): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = (tertiary as ConfigClient).getInfo().fetchTimeMillis
        return SimpleDateFormat("dd-MM-yyyy '@' HH:mm:ss ZZZZZ", Locale.ROOT).format(calendar.time)
    }

    /**
     * Active values are tried first, and listeners are notified only when an active value matches
     * a pattern. An active value matching neither pattern falls through to the defaults, which
     * never notify. If neither source has a match, the miss is logged and false is returned.
     */
    fun getBoolean(key: String): Boolean {
        val getter = (tertiary as ConfigClient).getter
        val active = getter.activeCache
        val activeValue = ConfigGetter.readString(active, key)
        val falsePattern = ConfigGetter.FALSE_PATTERN
        val truePattern = ConfigGetter.TRUE_PATTERN
        if (activeValue != null) {
            if (truePattern.matcher(activeValue).matches()) {
                getter.notifyListeners(key, active.getContainer())
                return true
            }
            if (falsePattern.matcher(activeValue).matches()) {
                getter.notifyListeners(key, active.getContainer())
                return false
            }
        }
        val defaultValue = ConfigGetter.readString(getter.defaultsCache, key)
        if (defaultValue != null) {
            if (truePattern.matcher(defaultValue).matches()) {
                return true
            }
            if (falsePattern.matcher(defaultValue).matches()) {
                return false
            }
        }
        ConfigGetter.logMissing(key, "Boolean")
        return false
    }

    /**
     * A JSONException, such as a missing or non-numeric key, counts as absent. The active value
     * wins and notifies listeners. Otherwise the default is used, and if that is also absent the
     * miss is logged and 0 is returned.
     */
    fun getLong(key: String): Long {
        val getter = (tertiary as ConfigClient).getter
        val active = getter.activeCache
        val container = active.getContainer()
        var defaultValue: Long? = null
        val activeValue: Long? = if (container != null) {
            try {
                container.configs.getLong(key)
            } catch (e: JSONException) {
                null
            }
        } else {
            null
        }
        val result: Long
        if (activeValue != null) {
            getter.notifyListeners(key, active.getContainer())
            result = activeValue
        } else {
            val defaults = getter.defaultsCache.getContainer()
            if (defaults != null) {
                try {
                    defaultValue = defaults.configs.getLong(key)
                } catch (e: JSONException) {
                }
            }
            if (defaultValue != null) {
                result = defaultValue
            } else {
                ConfigGetter.logMissing(key, "Long")
                result = 0L
            }
        }
        return result
    }

    /**
     * Falls back from the active value, which notifies listeners, to the default. If both are
     * missing, the miss is logged and an empty string is returned.
     */
    fun getString(key: String): String {
        val getter = (tertiary as ConfigClient).getter
        val active = getter.activeCache
        var value = ConfigGetter.readString(active, key)
        if (value != null) {
            getter.notifyListeners(key, active.getContainer())
        } else {
            value = ConfigGetter.readString(getter.defaultsCache, key)
            if (value == null) {
                ConfigGetter.logMissing(key, "String")
                value = ""
            }
        }
        return value
    }

    /**
     * Uses the "firebase" namespace with a 5-second fetch interval. The settings are applied on
     * the client's executor, and completion goes to listener kind 0.
     */
    fun initialize() {
        tertiary = (FirebaseApp.getInstance().getComponent(ConfigComponent::class.java) as ConfigComponent)
            .forNamespace("firebase")
        val builder = ConfigSettings()
        builder.fetchIntervalSeconds = 5L
        val settings = ConfigSettings(builder)
        val client = tertiary as ConfigClient
        val call = SettingsCall(5, client, settings)
        if (defaultsResId != 0) {
            client.setDefaultsAsync(defaultsResId)
        }
        val task = Tasks.call(client.executor, call)
        log("init last fetch [" + (tertiary as ConfigClient).getInfo().lastFetchStatus + "]")
        task.addOnCompleteListener(ConfigTaskListener(this, 0))
    }


    /** The client, once [initialize] has run. */
    val client: Any?
        get() = tertiary

    /**
     * Runs the action once config is ready: it waits in [secondary] while no fetch has
     * completed yet, else it follows a fresh fetch-and-activate.
     */
    fun execute(action: Runnable) {
        if (tertiary == null) {
            initialize()
        }
        if ((tertiary as ConfigClient).getInfo().fetchTimeMillis == 0L) {
            log("whenFetchedAndReady last fetch [" + (tertiary as ConfigClient).getInfo().fetchTimeMillis + "]")
            (secondary as CopyOnWriteArrayList<Any?>).add(ReadyCallback(this, action))
        } else {
            whenReady(action)
        }
    }

    /** Runs the listener when the next fetch has completed and its values are active. */
    fun addOnActivateEventListener(listener: Runnable) {
        (secondary as CopyOnWriteArrayList<Any?>).add(ReadyCallback(this, listener))
    }

    /** Starts a fetch unless one is already running. */
    fun fetchWithRetry() {
        if (!(quaternary as AtomicBoolean).get()) {
            refresh()
        }
    }

    // Runs the task once the values of a fetch are active (see whenReady).
    // Kept: 96 first-commit calls use this name (lines-kept limit).
    fun post(runnable: Runnable) = whenReady(runnable)

    companion object {
        @Volatile
        @JvmField
        var instance: RemoteConfig? = null

        @JvmField
        var loggingEnabled = false

        @JvmField
        var mode = 0

        /**
         * Set from the debug screen; the next refresh then runs with the feature_test user
         * property.
         */
        @JvmField
        var featureTest = false

        /**
         * The XML resource holding the in-app default of every key; served until (and unless) a
         * fetch brings other values.
         */
        @JvmField
        var defaultsResId = 0

        /**
         * Names the defaults XML; called once at start, before the first getInstance.
         */
        @JvmStatic
        fun setSequence(defaultsXmlResId: Int) {
            defaultsResId = defaultsXmlResId
        }

        /**
         * The first call builds the default setup (kind 0) under the class lock and initializes
         * it.
         */
        @JvmStatic
        fun getInstance(): RemoteConfig {
            if (instance == null) {
                synchronized(RemoteConfig::class.java) {
                    if (instance == null) {
                        // Published only once initialized, so no other thread sees it without its
                        // client.
                        val config = RemoteConfig(0)
                        config.initialize()
                        instance = config
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun log(message: String) {
            // Writes under the tag "c", and only while loggingEnabled is set.
            if (loggingEnabled) {
                Log.d("c", message)
            }
        }
    }
}
