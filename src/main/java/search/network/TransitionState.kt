/*
 * Declares a set of abstract swipe-geometry members for subclasses, and its companion holds static
 * helpers that do not call one another apart from the drawable pair. Integer log2 and division
 * take a RoundingMode. produced and addRequested keep request counts on an AtomicLong with
 * compare-and-set retry loops, treating Long.MAX_VALUE as unbounded. getCompatDrawable tries
 * getDrawableWithTheme first and shares useAppCompatDrawables across calls, so one
 * NoClassDefFoundError sends every later call straight to ResourcesCompat.
 */
package search.network

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import app.location.TruthProvider
import java.math.RoundingMode
import java.util.concurrent.atomic.AtomicLong
import java.util.logging.Level
import java.util.logging.Logger
import io.reactivex.plugins.RxJavaPlugins
import kotlin.math.abs

/**
 * Subclasses supply the swipe geometry declared below. The companion holds shared static helpers
 * for rounding, request counting, Base64, drawables, the network check and message formatting.
 */
abstract class TransitionState {

    abstract fun setMargin(layoutParams: ViewGroup.MarginLayoutParams, i: Int)

    abstract fun setMargins(layoutParams: ViewGroup.MarginLayoutParams, i: Int, i2: Int)

    companion object {
        @JvmField
        var flag: Boolean = false

        @JvmStatic
        fun log2(x: Int, mode: RoundingMode): Int {
            // A zero or negative x fails with IllegalArgumentException before any rounding mode is
            // checked.
            require(x > 0) { "x (" + x + ") must be > 0" }
            return when (mode) {
                // (x - 1) and x is 0 only for a power of two, so log2(8) gives 3 while log2(6)
                // throws.
                RoundingMode.UNNECESSARY -> if (!((x > 0) and (((x - 1) and x) == 0))) {
                    throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                } else {
                    31 - Integer.numberOfLeadingZeros(x)
                }
                // Gives the index of the highest set bit: for 6, 29 leading zeros give 31 - 29 =
                // 2.
                RoundingMode.DOWN, RoundingMode.FLOOR -> 31 - Integer.numberOfLeadingZeros(x)
                // Taking the highest bit of x - 1 rounds up. For 6, the value 5 has 29 leading
                // zeros, giving 3; 8 also gives 3, and 1 gives 32 - 32 = 0.
                RoundingMode.UP, RoundingMode.CEILING -> 32 - Integer.numberOfLeadingZeros(x - 1)
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val i = Integer.numberOfLeadingZeros(x)
                    // 0xB504F333 is sqrt(2) * 2^31, the rounding midpoint between two powers of two
                    val halfPowerOf2 = -1257966797 ushr i
                    // (halfPowerOf2 - x) ushr 31 is 1 when x lies above the shifted midpoint,
                    // adding one to the floor. For x = 3 there are 30 leading zeros, the midpoint
                    // shifts to 2, and the result is 1 + 1 = 2, while x = 2 gives 1. All three
                    // half modes share this code because the midpoint is never an integer, so no
                    // exact tie can occur.
                    31 - i + ((halfPowerOf2 - x) ushr 31)
                }
                else -> throw AssertionError()
            }
        }

        @JvmStatic
        fun produced(
            requested: AtomicLong,
            n: Long
        ) {
            do {
                // Each retry re-reads the value, since another thread may have changed it after a
                // failed compare-and-set.
                val r = requested.get()
                // Long.MAX_VALUE marks an unbounded request, so production never lowers it.
                if (r == Long.MAX_VALUE) {
                    return
                }
                // Producing more than was requested passes an IllegalStateException to
                // RxJavaPlugins.onError and clamps to 0. Requested 5 and produced 7 gives u =
                // -2, stored as 0.
                var u = r - n
                if (u < 0) {
                    RxJavaPlugins.onError(
                        IllegalStateException(
                            "More produced than requested: $u"
                        )
                    )
                    u = 0
                }
            } while (!requested.compareAndSet(r, u))
        }

        @JvmStatic
        fun decodeBase64(s: TruthProvider, str: String): ByteArray {
            // Flag 2 is Base64.NO_WRAP. Input with incorrect padding makes Base64.decode throw
            // IllegalArgumentException.
            return Base64.decode(str, 2)
        }

        @JvmStatic
        fun addRequested(requested: AtomicLong, added: Long): Long {
            var o: Long
            var r: Long
            do {
                o = requested.get()
                if (o == Long.MAX_VALUE) {
                    // An unbounded request is left unchanged and reported as unbounded.
                    return Long.MAX_VALUE
                }
                r = saturatedAdd(o, added)
            } while (!requested.compareAndSet(o, r))
            // Returns the value from before the addition: with 5 requested, adding 3 stores 8 and
            // returns 5.
            return o
        }

        // An overflowing sum saturates at Long.MAX_VALUE
        @JvmStatic
        fun saturatedAdd(a: Long, b: Long): Long {
            // Overflow wraps to a negative number, which is caught here: Long.MAX_VALUE - 1 plus 5
            // wraps below zero, so Long.MAX_VALUE is returned.
            val naiveSum: Long = a + b
            return if (naiveSum < 0L) Long.MAX_VALUE else naiveSum
        }

        @JvmStatic
        fun encodeBase64(string: String): String {
            // The text is encoded as UTF-8 first, and NO_WRAP keeps the output on one line with no
            // trailing newline.
            return Base64.encodeToString(string.toByteArray(Charsets.UTF_8), 2)
        }

        @JvmStatic
        fun divRounded(numerator: Int, denominator: Int, mode: RoundingMode): Int {
            // A zero divisor throws before any division, whatever the mode.
            if (denominator == 0) {
                throw ArithmeticException("/ by zero")
            }
            val div: Int = numerator / denominator
            // Kotlin's / truncates toward zero, so div is already the DOWN result and rem carries
            // the numerator's sign: -7 / 2 gives a div of -3 and a rem of -1.
            val rem: Int = numerator - (denominator * div)
            if (rem == 0) {
                return div
            }
            // 1 or -1 depending on the sign of the exact quotient
            val df: Int = ((numerator xor denominator) shr 31) or 1

            when (mode) {
                // Reaching this branch always throws, since an exact quotient has already returned
                // above.
                RoundingMode.UNNECESSARY -> if (!(rem == 0)) {
                    throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                } else {
                    return div
                }
                RoundingMode.DOWN -> return div
                RoundingMode.UP -> return div + df
                // FLOOR changes only negative quotients: for -7 / 2, df is -1 and the result is
                // -4, while 7 / 2 stays 3.
                RoundingMode.FLOOR -> return if (df < 0) div + df else div
                RoundingMode.CEILING -> return if (df > 0) div + df else div
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val absRem = abs(rem)
                    // Compares |rem| with |denominator| - |rem| instead of doubling rem. The sign
                    // then says whether the remainder is below, at or above half the divisor, and
                    // 2 * rem is never computed.
                    val cmpRemToHalfDivisor = absRem - (abs(denominator) - absRem)
                    if (cmpRemToHalfDivisor == 0) {
                        // On a tie, HALF_UP moves away from zero, HALF_EVEN moves only when div is
                        // odd, and HALF_DOWN never moves. Under HALF_EVEN, 5 / 2 stays 2 while 7 /
                        // 2 becomes 4.
                        return if ((mode == RoundingMode.HALF_UP) or (
                                    (mode == RoundingMode.HALF_EVEN) and (
                                            ((div and 1) != 0)
                                                ))
                        ) {
                            div + df
                        } else {
                            div
                        }
                    } else {
                        return if (cmpRemToHalfDivisor > 0) div + df else div
                    }
                }
                else -> throw AssertionError()
            }
        }

        @JvmStatic
        fun getCompatDrawable(
            rookie: Context,
            context: Context,
            drawableResId: Int,
            theme: Resources.Theme?
        ): Drawable? {
            try {
                // The AppCompat path is tried first for as long as the shared flag allows it.
                if (useAppCompatDrawables) {
                    return getDrawableWithTheme(context, drawableResId, theme)
                }
            } catch (e: NoClassDefFoundError) {
                // A missing AppCompat class turns that path off for every later call, and this
                // call falls through to ResourcesCompat.
                useAppCompatDrawables = false
            } catch (e: IllegalStateException) {
                // When rookie and context belong to different packages, the drawable is loaded
                // through ContextCompat instead. Within the same package the exception is
                // rethrown.
                if (rookie.packageName != context.packageName) {
                    return ContextCompat.getDrawable(context, drawableResId)
                }
                throw e
            } catch (e: Resources.NotFoundException) {
            }
            // Reached once the AppCompat path is off or could not find the resource. If no theme
            // is given, the context's own theme is used.
            return ResourcesCompat.getDrawable(
                context.resources,
                drawableResId,
                theme ?: context.theme
            )
        }

        // Volatile, so once one thread turns the path off, the next call on any other thread sees
        // the change.
        @Volatile
        @JvmField
        var useAppCompatDrawables: Boolean = true

        @JvmStatic
        fun getDrawableWithTheme(
            context: Context,
            drawableResId: Int,
            theme: Resources.Theme?
        ): Drawable? {
            var context: Context = context
            if (theme != null) {
                context =
                    ContextThemeWrapper(context, theme)
                // Runs straight after construction because ContextThemeWrapper accepts an override
                // configuration only before its resources are first used. It copies the theme's
                // resource configuration into the wrapper.
                context.applyOverrideConfiguration(theme.resources.configuration)
            }
            return AppCompatResources.getDrawable(context, drawableResId)
        }

        @JvmStatic
        fun getLocationOnScreen(view: View): Point {
            // view.getLocationOnScreen writes the x position into index 0 and the y position into
            // index 1, in screen pixels.
            val angle = intArrayOf(0, 0)
            view.getLocationOnScreen(angle)
            return Point(angle[0], angle[1])
        }

        @JvmStatic
        fun isNetworkAvailable(rookie: FragmentActivity?): Boolean {
            // Stays false unless every step below succeeds. A null or destroyed activity, a
            // missing ConnectivityManager, no active network or no capabilities all return false.
            var result = false
            var capabilities: NetworkCapabilities? = null

            if (rookie != null) {
                try {
                    if (!rookie.isDestroyed) {
                        val cm = rookie.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                        if (cm != null) {
                            val network = cm.activeNetwork
                            if (network != null) {
                                capabilities = cm.getNetworkCapabilities(network)
                                if (capabilities != null) {
                                    // Only Wi-Fi, cellular or Ethernet transport counts, so a
                                    // network offering just some other transport returns false.
                                    result =
                                        capabilities.hasTransport(
                                            NetworkCapabilities.TRANSPORT_WIFI
                                        ) || capabilities.hasTransport(
                                            NetworkCapabilities.TRANSPORT_CELLULAR
                                        ) || capabilities.hasTransport(
                                            NetworkCapabilities.TRANSPORT_ETHERNET
                                        )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the system calls is printed here, and the method returns
                    // false.
                    e.printStackTrace()
                }
            }
            return result
        }

        @JvmStatic
        fun lenientFormat(template: String?, vararg args: Any?): String {
            // A null template becomes the text null through toString.
            val templateText: String = template.toString()
            // Arguments are replaced in place by their string forms
            @Suppress("UNCHECKED_CAST")
            val onArgs: Array<Any?> = args as Array<Any?>
            for (i in onArgs.indices) {
                var arg: Any? = null
                if (onArgs[i] != null) {
                    // If an argument's toString throws an Exception, it is not propagated. It is
                    // logged at WARNING level and replaced by a marker naming the argument's
                    // class, its identity hash and the exception class.
                    arg = try {
                        onArgs[i].toString()
                    } catch (t: Exception) {
                        val classNameAndHash: String =
                            onArgs[i]!!.javaClass.name + '@' + Integer.toHexString(System.identityHashCode(onArgs[i]))
                        val logger: Logger = Logger.getLogger("com.google.common.base.Strings")
                        logger.log(
                            Level.WARNING,
                            "Exception during lenientFormat for $classNameAndHash",
                            t
                        )
                        "<" + classNameAndHash + " threw " + t.javaClass.name + ">"
                    }
                } else {
                    arg = "null"
                }
                onArgs[i] = arg
            }

            // This is only the builder's starting capacity, allowing 16 characters per argument;
            // longer output simply grows the builder.
            val CHAR_LIMIT: Int = 16 * onArgs.size + templateText.length
            val stringBuilder: StringBuilder = StringBuilder(CHAR_LIMIT)

            var argIndex: Int = 0
            var templateStart: Int = 0
            while (argIndex < onArgs.size) {
                // Each pass consumes one %s and one argument: "a %s b %s" with 1 and 2 gives "a 1
                // b 2".
                val placeholderStart: Int = templateText.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                stringBuilder.append(templateText, templateStart, placeholderStart)
                stringBuilder.append(onArgs[argIndex])
                templateStart = placeholderStart + 2
                argIndex++
            }
            // Leftover template text is copied unchanged, including any %s that ran out of
            // arguments: "%s %s" with the single argument 1 gives "1 %s".
            stringBuilder.append(templateText, templateStart, templateText.length)

            // Arguments left without a placeholder are appended in square brackets
            if (argIndex < onArgs.size) {
                // For example, "a %s" with 1, 2 and 3 gives "a 1 [2, 3]".
                stringBuilder.append(" [")
                stringBuilder.append(onArgs[argIndex])
                for (i in argIndex + 1 until onArgs.size) {
                    stringBuilder.append(", ")
                    stringBuilder.append(onArgs[i])
                }
                stringBuilder.append(']')
            }
            return stringBuilder.toString()
        }

    }

    abstract fun getCoordinatorInset(coordinatorLayout: CoordinatorLayout?): Int
    abstract fun getMarginStart(p1: ViewGroup.MarginLayoutParams?): Int
    abstract fun getFraction(p1: Int): Float
    abstract fun getMarginEnd(p1: ViewGroup.MarginLayoutParams?): Int
    abstract fun getSwipeOffset(): Int
    abstract fun getStartBound(): Int
    abstract fun getEndBound(): Int
    abstract fun getMaxScroll(): Int
    abstract fun getViewOffset(p1: View?): Int
    abstract fun isSettled(p1: Float): Boolean
    abstract fun canDismissView(p1: View?): Boolean
    abstract fun isSwipeVelocity(p1: Float, p2: Float): Boolean

    abstract fun getMaxDragDistance(): Int

    abstract fun canSwipe(p1: View?, p2: Float): Boolean
}
