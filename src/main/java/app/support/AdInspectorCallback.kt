/*
 * Implements many unrelated callback interfaces in one class, with the integer `kind` choosing
 * behaviour only in `construct`; every other override either does nothing or does one fixed job.
 * The companion object holds static singletons and SharedPreferences helpers. Recent stations live
 * as a JSON array string under "list_json_v1" in the "recents" preferences. `getSavedRecents`
 * parses that string, `getRecentStationIds` turns its entries into `MarkerEntry` objects, and
 * `removeRecentId` edits a loaded array in place. A removal persists only once the caller passes
 * the edited array to `saveRecents`. Per-name daily counters are kept separately in the
 * "DailyCounter" preferences.
 */
package app.support

import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.util.ByteBufferUtil
import com.google.gson.internal.ObjectConstructor
import config.SourceConfig
import data.Payload
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import listeners.ClosingListener
import kotlin.reflect.KClass
import logging.Logger2
import mapping.ValueMapper
import markers.MarkerEntry
import media.DataSourceSetter
import media.ObjectFactory
import results.KeyedPayload
import time.TimeSource
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.util.Log
import com.bumptech.glide.manager.i_2
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.OnAdInspectorClosedListener
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Calendar
import java.util.TreeMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AdInspectorCallback(@JvmField val kind: Int) : TimeSource, ObjectFactory, DataSourceSetter, ValueMapper,
    ResourceEncoder<GifDrawable>, Consumer<Any>, Function<Any, Any>, ObjectConstructor<Any>, i_2, OnAdInspectorClosedListener,
    ClosingListener {

    /**
     * Ignores the config entirely and fixes `kind` at 14.
     */
    constructor(@Suppress("UNUSED_PARAMETER") config: SourceConfig) : this(14)

    override fun now(): Long = System.currentTimeMillis()

    override fun onAdInspectorClosed(e: AdInspectorError?) {
    }

    /**
     * Any argument that is not a `Throwable` fails the cast with `ClassCastException`; otherwise
     * the error goes to RxJava's global error handler, wrapped as unhandled.
     */
    override fun accept(error: Any) {
        RxJavaPlugins.onError(OnErrorNotImplementedException(error as Throwable))
    }

    /**
     * Expects exactly `[String, Payload]`, so `arrayOf("k", p)` becomes `KeyedPayload("k", p)`;
     * any other length fails `require` with `IllegalArgumentException`, and wrong element types
     * fail the casts.
     */
    override fun apply(input: Any): Any {
        val values = input as Array<*>
        require(values.size == 2) { "Array of size 2 expected but got ${values.size}" }
        val s = values[0] as String
        val payload = values[1] as Payload

        return KeyedPayload(s, payload)
    }

    companion object {
        @JvmField
        var instance: AdInspectorCallback? = null
        @JvmField
        var secondaryInstance: AdInspectorCallback? = null
        @JvmField
        var tertiaryInstance: AdInspectorCallback? = null
        /** The marker instance (kind 22) the network loader makes once before its file loads. */
        @JvmField
        var inspectorCallback: AdInspectorCallback? = null

        @JvmStatic
        fun getInstance(): AdInspectorCallback? {
            // Creates a kind-5 instance on the first call and returns that same object on later
            // calls.
            if (null == instance) {
                instance = AdInspectorCallback(5)
            }

            return instance
        }

        /** The recent stations, as the map view model's stop list loads them. */
        @JvmStatic
        fun getStatus(context: Context): ArrayList<Any> = ArrayList(getRecentStationIds(context))

        /**
         * Plain string entries get the type "cluster", and object entries copy "id" and "type" via
         * `optString`, so a missing key gives an empty string. Only `getSavedRecents` can throw
         * here, so an unparsable saved value is printed and yields an empty list.
         */
        @JvmStatic
        fun getRecentStationIds(context: Context) : ArrayList<MarkerEntry> {
            Logger2.info("f","getRecentStationIds")
            val ids = ArrayList<MarkerEntry>()

            try {
                val recents = getSavedRecents(context)
                var x = 0

                while (x < recents.length()) {
                    val o = recents.opt(x)

                    when (o) {
                        null -> {}
                        is String -> ids.add(MarkerEntry(o, "cluster"))
                        is JSONObject -> ids.add(MarkerEntry(o.optString("id"), o.optString("type")))
                    }

                    x++
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return ids
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun getSavedRecents(context: Context) : JSONArray {
            val sharedPreferencesRecents = context.getSharedPreferences("recents", Context.MODE_PRIVATE)
            // With nothing saved, the default is a serialized empty array, so a first run parses
            // cleanly to zero entries.
            val recentsJSON = sharedPreferencesRecents.getString("list_json_v1", JSONArray().toString())
            val array = JSONArray(recentsJSON)

            Logger2.info("f","getSaved [$array]")
            return array
        }

        @JvmStatic
        fun saveRecents(context: Context, array: JSONArray) {
            val sharedPreferencesRecents = context.getSharedPreferences("recents", Context.MODE_PRIVATE)
            val recentsEditor = sharedPreferencesRecents.edit()

            recentsEditor.putString("list_json_v1", array.toString())

            Logger2.info("f","saving [$array]")
            // `commit` writes synchronously on the calling thread, unlike the `apply` used by the
            // daily counter.
            recentsEditor.commit()
        }

        @JvmStatic
        fun removeRecentId(array: JSONArray, id: String) {
            var index = -1
            var x = 0

            while (x < array.length()) {
                val o = array.opt(x)

                if (o != null) {
                    when (o) {
                        is String -> if (id.equals(array.optString(x))) {
                            index = x
                            break
                        }
                        is JSONObject -> if (id.equals(o.optString("id"))) {
                            index = x
                            break
                        }
                    }
                }

                x++
            }

            if (-1 != index) {
                array.remove(index)
            }
        }

        @JvmStatic
        fun incrementDailyCounter(context: Context?, name: String) : Int {
            var cnt = 0

            if (null != context) {
                try {
                    val sharedPref = context.getSharedPreferences("DailyCounter", Context.MODE_PRIVATE)
                    val now = Calendar.getInstance().time
                    val todayString = SimpleDateFormat("yyyyMMdd").format(now)
                    val lastDate = sharedPref.getString(name + "Date", "0")
                    val editor = sharedPref.edit()

                    // If the stored day is today and the count is 3, this stores and returns 4.
                    // The date key is already today, so only the count is rewritten.
                    if (todayString.equals(lastDate)) {
                        cnt = sharedPref.getInt(name, 0)
                        cnt++
                        editor.putInt(name, cnt)
                        editor.apply()
                    } else {
                        // A new day, or the "0" default on first use, restarts the count at 1 and
                        // records today's date.
                        editor.putInt(name, 1)
                        editor.putString(name + "Date", todayString)
                        editor.apply()

                        cnt = 1
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    cnt = 0
                }
            }

            return cnt
        }
    }

    override fun construct(): Any {
        // Kind 8 yields an empty `ArrayDeque`; every other kind yields an empty `TreeMap`.
        return when (kind) {
            8 -> ArrayDeque<Any>()
            else -> TreeMap<Any, Any>()
        }
    }

    fun validateSerializers(kClass: KClass<*>, typeArgumentsSerializers: List<*>) {
    }

    @Throws(IOException::class)
    override fun setExtractorSource(mediaExtractor: MediaExtractor, src: Any) {
        // `src` must be a `ParcelFileDescriptor`; only its raw descriptor is handed over, and
        // nothing here closes it.
        val fd = src as ParcelFileDescriptor
        mediaExtractor.setDataSource(fd.fileDescriptor)
    }

    override fun setRetrieverSource(metadataRetriever: MediaMetadataRetriever, src: Any) {
        val fd = src as ParcelFileDescriptor
        metadataRetriever.setDataSource(fd.fileDescriptor)
    }

    override fun release() {
    }

    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        // `SOURCE` tells Glide to cache the original GIF bytes rather than a transformed result.
        return EncodeStrategy.SOURCE
    }

    override fun writeCacheEntry(options: Key, entry: DiskCache.Writer) {
    }

    override fun getCacheFile(options: Key): File? {
        return null
    }

    /**
     * Copies the drawable's raw GIF buffer straight to `file`. On `IOException` it returns false
     * and warns only if the "GifEncoder" tag is loggable at level 5 (`Log.WARN`).
     */
    override fun encode(data: Resource<GifDrawable>, file: File, options: Options): Boolean {
        val drawable = data.get()
        var ok = false

        try {
            ByteBufferUtil.toFile(drawable.buffer, file)
            ok = true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
        }

        return ok
    }

    override fun onBitmapReady(target: BitmapPool?, bitmap: Bitmap?) {
    }
}
