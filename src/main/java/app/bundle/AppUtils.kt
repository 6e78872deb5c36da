/*
 * Collects stateless helpers: null-marked Parcel reads and writes, ASCII-only case changes, Kotlin
 * metadata name decoding, progression bounds, and merging of annotations, enum choices and
 * coroutine contexts. Log output happens only when the "TRuntime."-prefixed tag is loggable. The
 * analytics methods act only once the analytics field is set, and saveHomeCity writes the
 * "pinned_cities_prefs" file.
 */
package app.bundle

import app.services.ServiceHolder
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.widget.EditText
import app.ads2.AdLog
import com.melvovio.analytics.AnalyticsManager
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.CompositeAnnotations
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name

object AppUtils {
    /**
     * Only tested for null, while events still go to AnalyticsManager's shared instance.
     */
    @JvmField
    var analytics: ServiceHolder? = null

    /**
     * A non-zero leading int means an object follows, matching writeNullableBundle, which writes 1
     * before a bundle and only 0 for null; reads must follow the written order.
     */
    fun<T : Parcelable> readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
        return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
    }

    fun writeNullableBundle(parcel: Parcel, bundle: Bundle?, flags: Int) {
        if (bundle != null) {
            parcel.writeInt(1)
            bundle.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    fun toUnitDouble(value: Long): Double {
        // Treats the bits as unsigned: the high 53 bits scaled by 2048 plus the low 11 bits, so -1
        // gives about 1.8e19, not -1.0.
        return (value ushr 11).toDouble() * 2048.0 + (value and 2047L).toDouble()
    }

    fun toLowerCaseAscii(text: String): String {
        val builder: StringBuilder = StringBuilder(text.length)
        val length = text.length

        for (index in 0 until length) {
            var ch = text[index]
            // Only ASCII 'A'..'Z' change, and every other character passes through.
            if (ch.code in 65..90) {
                ch = Character.toLowerCase(ch)
            }

            builder.append(ch)
        }

        return builder.toString()
    }

    fun isUpperCaseAt(index: Int, text: String): Boolean {
        val ch = text[index]
        return ch.code in 65..90
    }

    fun capitalize(text: String): String {
        if (text.isEmpty()) {
            return text
        } else {
            val first = text[0]
            // Only an ASCII lowercase first letter is raised: "city" becomes "City", while "élan"
            // stays as it is.
            return if (first.code in 97..122) {
                Character.toUpperCase(first).toString() + text.substring(1)
            } else {
                text
            }
        }
    }

    fun getNameAt(resolver: NameResolver, index: Int): Name {
        return Name.guessByFirstCharacter(resolver.getString(index))
    }

    fun getRangeAt(resolver: NameResolver, index: Int): ClassId {
        // The qualified name is the package with '/' separators, then '/', then the class names.
        val name = resolver.getQualifiedClassName(index)
        // For "kotlin/collections/Map.Entry" the package is "kotlin.collections" and the relative
        // name is "Map.Entry"; a name with no '/' gets an empty package.
        return ClassId(FqName(name.substringBeforeLast('/', "").replace('/', '.')), FqName(name.substringAfterLast('/')), resolver.isLocalClassName(index))
    }

    fun hasInputType(editText: EditText): Boolean {
        return editText.inputType != 0
    }

    /**
     * Gives the last value reached from start toward end in steps of step. With step 3 from 0 to
     * 10 the remainder difference is 1, so 9 is returned; with step -3 from 10 to 0 the result is
     * 1. Empty ranges return end, and step 0 throws.
     */
    fun alignToStep(start: Int, end: Int, step: Int): Int {
        var result = end
        if (step > 0) {
            if (start < end) {
                val endRem = end % step
                // Int % keeps the dividend's sign, so negative remainders are shifted into the
                // range 0 until step.
                val endMod = if (endRem < 0) endRem + step else endRem
                val startRem = start % step
                val diff = (endMod - (if (startRem < 0) startRem + step else startRem)) % step
                result -= if (diff < 0) diff + step else diff
            }
        } else {
            if (step >= 0) {
                throw IllegalArgumentException("Step is zero.")
            }
            if (start > end) {
                val negStep = -step
                val startRem = start % negStep
                val startMod = if (startRem < 0) startRem + negStep else startRem
                val endRem = end % negStep
                val diff = (startMod - (if (endRem < 0) endRem + negStep else endRem)) % negStep
                result += if (diff < 0) diff + negStep else diff
            }
        }

        return result
    }

    fun plusSets(first: Annotations, second: Annotations): Annotations {
        return when {
            first.isEmpty() -> second
            second.isEmpty() -> first
            else -> CompositeAnnotations(
                first,
                second
            )
        }
    }

    /**
     * In the covariant case, low beats high, and own overrides the pick unless the pick is low and
     * own is high, which gives null. Otherwise own joins set and only a single distinct value
     * survives: {A} with own A gives A, with own B gives null.
     */
    fun resolveEnumSelection(
        set: Set<Enum<*>>,
        low: Enum<*>,
        high: Enum<*>,
        own: Enum<*>?,
        covariant: Boolean
    ): Enum<*>? {
        if (covariant) {
            val selected = when {
                set.contains(low) -> low
                set.contains(high) -> high
                else -> null
            }

            return when {
                (selected == low) && (own == high) -> null
                (own == null) -> selected
                else -> own
            }
        } else {
            return (
                when {
                    own != null -> (set + own).toSet()
                    else -> set
                }
            ).singleOrNull()
        }
    }

    fun plusContext(base: CoroutineContext, context: CoroutineContext): CoroutineContext {
        // Each element of context is added onto base, replacing any base element with the same
        // key.
        return if (context === EmptyCoroutineContext) base else context.fold(base) { acc, element -> acc + element }
    }

    fun lerp(start: Float, end: Float, fraction: Float): Float {
        // Start 2, end 6 and fraction 0.25 give 0.75*2 + 0.25*6 = 3.
        return (1.0f - fraction) * start + end * fraction
    }

    // Debug log under the "TRuntime." tag prefix
    fun logDebug(tag: String, format: String, arg: Any?) {
        val fullTag = "TRuntime.$tag"
        // Level 3 is Log.DEBUG and logError's 6 is Log.ERROR; the format string is only expanded
        // when the level is enabled.
        if (Log.isLoggable(fullTag, 3)) {
            Log.d(fullTag, String.format(format, arg))
        }
    }

    fun logError(tag: String, message: String, e: Exception) {
        val fullTag = "TRuntime.$tag"
        if (Log.isLoggable(fullTag, 6)) {
            Log.e(fullTag, message, e)
        }
    }

    @JvmStatic
    fun logAnalyticsEvent(bundle: Bundle, event: String) {
        if (analytics != null) {
            AdLog.debug("Analytics", "sendAnalytic [$event]")
            AnalyticsManager.getInstance().logEvent(event, bundle)
        }
    }

    @JvmStatic
    fun logAnalyticsEvent(event: String) {
        if (analytics != null) {
            AdLog.debug("Analytics", "sendAnalytic [$event]")
            AnalyticsManager.getInstance().logEvent(event)
        }
    }

    @JvmStatic
    fun setConsentStatus(status: String) {
        if (analytics != null) {
            AdLog.debug("Analytics", "setUserProperty [consent_status][$status]")
            AnalyticsManager.getInstance().updateUserProperty("consent_status", status)
        }
    }

    fun saveHomeCity(context: Context, cityId: String) {
        val prefs: SharedPreferences = context.getSharedPreferences("pinned_cities_prefs", Context.MODE_PRIVATE);

        prefs.edit().putString("home_city", cityId).apply()

        // Also ensure that it is pinned.
        val prefs2 = context.getSharedPreferences("pinned_cities_prefs", Context.MODE_PRIVATE);
        // The set from getStringSet must not be modified, so it is copied first; re-adding an
        // already pinned id changes nothing.
        var pinnedCities: MutableSet<String> = (prefs2.getStringSet("pinned_cities", emptySet()) ?: emptySet()).toMutableSet()
        pinnedCities.add(cityId)
        var editor = context.getSharedPreferences("pinned_cities_prefs", Context.MODE_PRIVATE).edit()
        editor.putStringSet("pinned_cities", pinnedCities)
        editor.apply()

        // Unlike the analytics methods above, this call is not gated by the analytics field.
        AnalyticsManager.getInstance().updateUserProperty("home_city", cityId)
    }

    const val FLAG_NONE: Int = 0
}
