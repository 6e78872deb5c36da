/*
 * Holds a base type for analytics entries plus static helpers that share the mutable appKey and
 * analyticsHandler fields. Callers are expected to set appKey before hashing or checking
 * initialization, because both read it directly. Events go to the analytics manager either through
 * its regular logging path or, when no handler is set, through a direct path that initializes it
 * on demand. The remaining helpers round numbers with explicit NaN checks and reject null results.
 */
package app.ads.util

import android.content.Context
import android.os.Bundle
import com.melvovio.analytics.AnalyticsManager
import app.executors.AppExecutors
import logging.Logger
import java.security.MessageDigest

abstract class AnalyticsLogger(@JvmField val type: Int){
    open val tag:String?
        get() = null
    open val altName:String?
        get() = null
    abstract fun describe():String
    /**
     * Only entries whose type is 12 print through describe(); every other type falls back to the
     * default identity string.
     */
    override fun toString(): String {
        return when (type){
            12 -> describe()
            else -> super.toString()
        }
    }

    companion object{


        @JvmField
        var appKey: String? = null
        @JvmField
        var analyticsHandler: AppExecutors? = null

        @JvmStatic
        fun hashPackageKey(context: Context): String {

            // A null appKey is inserted as the text "null", so the hash is still produced rather
            // than failing.
            val firstHash: String = "${context.packageName}_$appKey"
            try {

                val digest = MessageDigest.getInstance("SHA-1")
                digest.update(firstHash.toByteArray(charset("UTF-8")), 0, firstHash.toByteArray(charset("UTF-8")).size)
                val sha1hash = digest.digest()

                // Hex-encode the digest, high nibble first
                val hexString = StringBuilder()
                for (byte in sha1hash) {
                    // ushr runs on the sign-extended Int, and the 0x0F mask discards the extra
                    // bits, so byte 0xAF gives 0xA and then 0xF, written as "af".
                    var halfByte = byte.toInt().ushr(4) and 0x0F
                    var tmp = 0
                    // The loop runs exactly twice because tmp is 0 and then 1 at the check, giving
                    // 40 lowercase hex characters for the 20-byte digest.
                    do {
                        hexString.append(
                            when (halfByte) {
                                in 0..9 -> '0' + halfByte
                                else -> 'a' + (halfByte - 10)
                            }
                        )
                        halfByte = byte.toInt() and 0x0F
                    } while (tmp++ < 1)
                }

                return hexString.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Any exception during hashing is printed and yields an empty string.
            return ""

        }


            @JvmStatic
            fun loadClassOrNull(loader: ClassLoader?, fqName: String): Class<*>? {
                try {
                    // initialize is false, so finding the class does not run its static
                    // initializers.
                    return Class.forName(fqName, false, loader)
                } catch (e: ClassNotFoundException) {
                    return null
                }

            }
            @JvmStatic
            fun isInitialized(): Boolean {
            // Only appKey is checked; analyticsHandler may still be null.
            return (appKey != null)

            }

            @JvmStatic
            fun logAnalyticsEvent(
                context: Context?,
                eventName: String?,
                paramsBundle: Bundle?
            ) {
                // Without a handler, the direct path initializes only when a context is given; if
                // it is still uninitialized, the event is dropped.
                if (analyticsHandler != null) AnalyticsManager.getInstance().logEvent(eventName, paramsBundle) else {
                    Logger.log("a", "Handler null, try to call directly")
                    if (!AnalyticsManager.getInstance().isFirebaseInitialised && context != null) AnalyticsManager.getInstance()
                        .initFirebase(context)
                    if (AnalyticsManager.getInstance().isFirebaseInitialised) AnalyticsManager.getInstance()
                        .logEventToFirebase(eventName, paramsBundle)
                }
            }
            @JvmStatic
            fun  Int.nullIfMinValue(): Int? {
                 // Int.MIN_VALUE acts as the marker for a missing value.
                 return if (this == Int.MIN_VALUE)
                    null
                 else
                     this
             }

            @JvmStatic
            fun roundToInt(value: Double): Int {
                if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
                return when {
                    // The value is clamped before conversion, so 3e9 becomes Int.MAX_VALUE instead
                    // of a wrapped value. Math.round rounds halves upward, so -2.5 becomes -2.
                    value > Int.MAX_VALUE -> Int.MAX_VALUE
                    value < Int.MIN_VALUE -> Int.MIN_VALUE
                    else -> Math.round(value).toInt()
                }
            }
            @JvmStatic
            fun roundFloatToInt(value: Float): Int {
                if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
                // Math.round on a Float already saturates to the Int range, so no clamp is needed.
                return Math.round(value)
            }

            @JvmStatic
            fun roundToLong(value: Double): Long {
                if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
                // Out-of-range doubles saturate to Long.MIN_VALUE or Long.MAX_VALUE.
                return Math.round(value)
            }
            @JvmStatic
            fun checkNonNullComponent(component: Any?)
            {
                if (component == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable component method")
                }
            }
            @JvmStatic
            fun checkNonNullProvided(provided: Any?)
            {
                if (provided == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
            }
        }


    }
