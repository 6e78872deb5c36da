/*
 * Packs several unrelated storage modes into one object, with size and offset taking a different
 * meaning in each mode. In complex mode data is a DoubleArray of interleaved real and imaginary
 * parts, with element i at offset + 2i, and the multiply, rotate and square methods update those
 * pairs in place. In big-number mode data is an IntArray holding an unsigned value most
 * significant word first, and the used words run from offset to size - 1. In stack mode data is an
 * object array, size counts entries and offset is the capacity. In dots mode data is a
 * DotsIndicator, and size and offset remember the last current and next dot. Every method casts
 * data to the type it needs, so it must only be called on an object set up for that mode.
 */
package app.util.complex

import android.view.View
import android.widget.ImageView
import app.math.Complex
import app.stack.StackEntry
import com.tbuonomo.viewpagerdotsindicator.DotsGradientDrawable
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import java.math.BigInteger
import java.nio.ByteBuffer
import java.util.Arrays
import kotlin.math.max
import kotlin.math.min

class ComplexArray {

    /**
     * Backing storage whose runtime type depends on the mode: DoubleArray, IntArray, an object
     * array, a DotsIndicator, or null before the first push.
     */
    var data: Any?
    var size = 0
    /**
     * Mode-dependent counters, shared with size above. In complex mode they are the element count
     * and the starting array index. In big-number mode they are the total word count and the index
     * of the first used word. In stack mode they are the entry count and the capacity. In dots
     * mode they are the last current and next dot positions.
     */
    var offset = 0

    constructor(){
        data = arrayOfNulls<ComplexArray>(256)
        size = 0
        offset = 0
    }
    constructor(l: Long) {
        // Bit counts of 0 or less, or of Integer.MAX_VALUE or more, are rejected before anything
        // is allocated.
        if (l <= 0L || l >= Integer.MAX_VALUE) {
            throw IllegalArgumentException("numBits=$l")
        }
        // The count is the number of 64-bit words needed, plus one, doubled into 32-bit ints. For
        // l = 100, (100 + 63) ushr 6 = 2, plus 1 is 3, and shifting gives 6 ints. Setting offset
        // equal to size marks the used range as empty.
        val splextLgN = (((l +63) ushr 6).toInt() + 1) shl 1
        size = splextLgN
        data = IntArray(splextLgN)
        offset = splextLgN
    }

    /**
     * The array holds twice size doubles because each element takes a real slot and an imaginary
     * slot, and every element starts at zero.
     */
    constructor(size: Int) {
        data = DoubleArray(size shl 1)
        this.size = size
        offset = 0
    }

    /**
     * Creates a view on the elements [start, end) of the given array, sharing its storage.
     */
    constructor(source: ComplexArray, start: Int, end: Int) {
        // The offset doubles start because each element fills two doubles, so start 3 gives offset
        // 6. source must be in complex mode or the cast fails. If start is greater than end, size
        // is negative and the element loops do nothing.
        size = end - start
        data = source.data as DoubleArray
        offset = start shl 1
    }

    /**
     * Both arguments are ignored. data starts null with count and capacity 0, and the push methods
     * take that as the signal to allocate 10 slots on the first push.
     */
    constructor(size: Int, kind: Int){
        data = null
    }

    /**
     * Adds the given unsigned 32-bit integer, extending the used range to the left if the carry needs it.
     */
    fun addInt(y: Int) {
        if (y == 0) return
        // Masking makes y unsigned, so -1 adds 4294967295 rather than subtracting one.
        var carry = y.toLong() and 0xffffffffL
        var d = (size - 1)

        // Works from the least significant word at size - 1 toward index 0. Each word keeps the
        // low 32 bits, and the rest moves on as carry. The loop stops as soon as no carry remains,
        // so higher words are never read.
        while(carry != 0L) {
            carry += ((data as IntArray)[d].toLong() and 0xffffffffL)
            (data as IntArray)[d] = carry.toInt()
            carry = carry ushr 32
            d -= 1
        }
        // d + 1 is the last word written, so offset only moves left when the carry reached a word
        // before the old used range. Example: words [0, 0xffffffff] with offset 1, plus 1, give
        // [1, 0] and offset 0.
        offset = minOf(offset, d + 1)
    }

    /**
     * Multiplies each element by the complex conjugate of the matching element of y.
     */
    fun multiplyConjugate(y: ComplexArray){
        var i = offset
        var j = y.offset
        // The loop steps through raw DoubleArray indices two at a time, so the stop is offset plus
        // twice the element count. y is read from its own offset and must hold at least size
        // elements. Example: x = 1+2i and y = 3+4i give 11+2i.
        val i_stop: Int = (size shl 1) + offset

        while(i < i_stop) {
            val re_x = (data as DoubleArray)[i]
            val im_x = (data as DoubleArray)[i + 1]
            val re_y = (y.data as DoubleArray)[j]
            val im_y = (y.data as DoubleArray)[j + 1]

            (data as DoubleArray)[i] = re_y * re_x + im_y * im_x
            (data as DoubleArray)[i + 1] = (-re_x) * im_y + im_x * re_y
            j += 2
            i += 2
        }
    }

    /**
     * Multiplies the real part of each element by the matching complex element of y.
     */
    fun multiplyElementwise(y: ComplexArray){
        var i = offset
        var j = y.offset
        // The imaginary parts of this array are overwritten without being read. Example: x = 2+5i
        // and y = 3+4i give 6+8i.
        val i_stop = (size shl 1) + offset

        while(i < i_stop) {
            val rx = (data as DoubleArray)[i]
            (data as DoubleArray)[i] = rx * (y.data as DoubleArray)[j]
            (data as DoubleArray)[i+1] = rx * (y.data as DoubleArray)[j+1]

            j += 2
            i += 2
        }

    }

    /**
     * Multiplies the stored unsigned number by 100000000 and adds y, growing the used range by 1 if necessary.
     */
    fun scaleBy100000000(y: Int) {
        // The mask leaves 100000000 unchanged. A 32-bit word times 100000000 stays below 2^59, so
        // adding the carry cannot overflow a Long.
        val by = 100000000L and 0xffffffffL
        // y seeds the carry, so it is added into the least significant word along with the first
        // product.
        var carry = y.toLong()

        var i = size - 1
        // Only words from size - 1 down to offset are scaled; words before offset are not visited.
        while( i >= offset) {
            carry += ((data as IntArray)[i].toLong() and 0xffffffffL) * by
            (data as IntArray)[i] = carry.toInt()
            carry = carry ushr 32
            i --
        }

        // At this point i is offset - 1, so the final carry becomes the new leading word. This
        // needs offset to be at least 1.
        if (carry != 0L) { // grow the used range by 1
            (data as IntArray)[i] = carry.toInt()
            offset = i
        }
    }

    /**
     * Element i's imaginary part sits right after its real part, at offset + 2i + 1.
     */
    fun getImag(i:Int) :Double {
        var loc = (i shl 1) + offset
        loc += 1
        return (data as DoubleArray)[loc]
    }

    /**
     * The value comes before the index here, while setPair takes the index first.
     */
    fun setImag(next: Double, i: Int) {
        var loc = (i shl 1) + offset
        (data as DoubleArray)[loc + 1] = next
    }

    fun imagIndex(i: Int): Int {
        var loc = (i shl 1) + offset
        loc += 1
        return loc
    }

    /*
    Multiplies the element at index i by the given complex value.
     */
    fun rotateForward(i: Int, y: Complex) {
        val rs = realIndex(i); val is_ = imagIndex(i)
        // Both parts are read before either is written, because the new imaginary part still needs
        // the old real part.
        val xr = (data as DoubleArray)[rs]; val xi = (data as DoubleArray)[is_]
        val yr = y.re; val yi = y.im

        (data as DoubleArray)[rs] = xr * yr + -xi * yi
        (data as DoubleArray)[is_] = xr * yi + xi * yr
    }

    /**
     * Stores i·x·y: the product's imaginary part, negated, becomes the real part, and its real
     * part becomes the imaginary part. Example: x = 1 and y = 1 give i.
     */
    fun rotateBackward(i:Int, y: Complex) {
        val rs = realIndex(i); val is_ = imagIndex(i)
        val xr = (data as DoubleArray)[rs]; val xi = (data as DoubleArray)[is_]
        val yr = y.re; val yi = y.im

        (data as DoubleArray)[rs] = (-xr) * yi + -xi * yr
        (data as DoubleArray)[is_] = xr * yr + -xi * yi
    }

    /**
     * Stores x times the conjugate of y, the single-element form of multiplyConjugate. Example: x
     * = i and y = i give 1.
     */
    fun rotateConjugate(i: Int, y: Complex) {
        val rs = realIndex(i); val is_ = imagIndex(i)
        val xr = (data as DoubleArray)[rs]; val xi = (data as DoubleArray)[is_]
        val yr = y.re; val yi = y.im

        (data as DoubleArray)[rs] = xr * yr + xi * yi
        (data as DoubleArray)[is_] = (-xr) * yi + xi * yr
    }

    /**
     * Stores -i·x·conj(y). Example: x = 1 and y = 1 give -i.
     */
    fun rotateNegated(i: Int, y: Complex) {
        val rs = realIndex(i);
        val is_ = imagIndex(i);
        val xr = (data as DoubleArray)[rs];
        val xi = (data as DoubleArray)[is_];
        val yr = y.re;
        val yi = y.im;

        (data as DoubleArray)[rs] = (-xr) * yi + xi * yr;
        (data as DoubleArray)[is_] = (-xr) * yr + (-xi) * yi;
    }

    /**
     * Replaces each element with its complex product with the matching element of y, in place.
     * Example: (1+2i)(3+4i) = -5+10i.
     */
    fun multiplyAccumulate(y: ComplexArray){
        var ix = offset
        val rs = (size shl 1) + offset
        var iy = y.offset

        while(ix < rs){
            val xr = (data as DoubleArray)[ix]
            val xi = (data as DoubleArray)[ix + 1]
            val yr = (y.data as DoubleArray)[iy]
            val yi = (y.data as DoubleArray)[iy + 1]

            (data as DoubleArray)[ix] = xr * yr + -xi * yi;
            (data as DoubleArray)[ix + 1] = xr * yi + xi * yr;

            iy += 2
            ix += 2
        }
    }

    /**
     * Animates a dot indicator for a pager offset, and data must hold a DotsIndicator. position
     * plus progressParam gives a fractional dot position, and its integer part picks the current
     * dot and the one after it.
     */
    fun updateDotsProgress(position: Int, progressParam: Float) {
        val dotsIndicator = (data as DotsIndicator)
        var progress = position + progressParam

        // extraSpace is the last dot index. The subtraction is done on Floats, so 5 dots give 4.0.
        val extraSpace = dotsIndicator.a.size - 1.toFloat()
        // At exactly the last index, the nudge keeps currentpos one below it so that a next dot
        // still exists. For example, 4.0 becomes 3.9999, giving current 3 and next 4.
        if (progress == extraSpace)
            progress -= 0.0001f
        val currentpos = progress.toInt()

        val nextpos = currentpos + 1
        // Positions past the last pair or below zero change nothing and leave size and offset as
        // they were.
        if (nextpos > extraSpace || currentpos < 0) return

        // This is the fraction of the way from the current dot to the next. Progress 2.25 gives
        // current 2, next 3 and fraction 0.25.
        val currentProgress = progress % 1

        var dawabel: ImageView? = dotsIndicator.a[currentpos] as ImageView
        // The value given for the current dot falls linearly from i × dotsSize at fraction 0 to
        // dotsSize at fraction 1. The next dot's value rises the other way, so before truncation
        // the two add up to (i + 1) × dotsSize.
        j5.f.a(dawabel!!,
            ((1 - currentProgress) * ((dotsIndicator.i - 1) * dotsIndicator.dotsSize) + dotsIndicator.dotsSize).toInt()
        )

        var nextdawabel: ImageView? = null
        val _dawabelz = dotsIndicator.a
        if (nextpos >= 0 && nextpos < _dawabelz!!.size) {
            nextdawabel = _dawabelz[nextpos] as ImageView
            // animate the size as required
            j5.f.a(nextdawabel!!,
                ((dotsIndicator.i - 1) * dotsIndicator.dotsSize * currentProgress + dotsIndicator.dotsSize).toInt()
            )
            // animate the background too if needed
            val drawableToAnimate = dawabel.background as DotsGradientDrawable
            val nextDrawableToAnimate = nextdawabel.background as DotsGradientDrawable
            // Colors change only when selectedDotColor and dotsColor differ. nextDotColor comes
            // from m.evaluate with selectedDotColor first and is applied to the current dot.
            // previousDotColor, with those two arguments swapped, is applied to the next dot.
            if (dotsIndicator!!.selectedDotColor != dotsIndicator!!.dotsColor) {
                val nextDotColor = dotsIndicator.m.evaluate(currentProgress, dotsIndicator.selectedDotColor, dotsIndicator.dotsColor) as Int
                val previousDotColor = dotsIndicator!!.m.evaluate(currentProgress, dotsIndicator!!.dotsColor, dotsIndicator.selectedDotColor) as Int
                nextDrawableToAnimate.setColor(previousDotColor)

                // When j is set and currentpos is at or below pager.a(), the current dot keeps
                // selectedDotColor instead of the evaluated color.
                if (dotsIndicator!!.j) {
                    if (currentpos <= dotsIndicator.pager!!.a())
                        drawableToAnimate.setColor(dotsIndicator.selectedDotColor)
                    else
                        drawableToAnimate.setColor(nextDotColor)
                } else {
                    drawableToAnimate.setColor(nextDotColor)
                }
            }
        }
        dotsIndicator!!.invalidate()

        // size and offset still hold the previous call's current and next positions, and a size of
        // -1 skips this step. Dots between the old pair and the new one are passed to resetDot.
        // For example, if the previous current was 1 and the new current is 4, dots 1, 2 and 3 are
        // reset.
        if (size != -1) {
            if (currentpos > size) {
                for (i in size until currentpos) {
                    resetDot(i)
                }
            }
            if (nextpos < offset) {
                resetDot(offset!!)
                for (i in currentpos + 2..offset) {
                    resetDot(i)
                }
            }
        }

        // These are stored so the next call can find the dots its pair moved away from.
        size = currentpos
        offset = nextpos

    }

    /**
     * Appends to a growable stack where size is the count and offset the capacity. A full stack
     * grows by half its capacity, at least 20 and at most 4000 slots, so 10 becomes 30, then 50,
     * then 75.
     */
    fun pushIterator(value: Iterator<*>) {
        if (size < offset) { // choose the object before increment
            (data as Array<Iterator<*>?>)[size++] = value;
            return;
        }

        val oldCount: Int = offset;
        val increment = max(20, oldCount shr 1)

        // A null array, as left by the two-Int constructor, gets 10 slots first.
        if (data == null) {
            data = arrayOfNulls<Iterator<*>>(10)
            offset = 10
        } else {
            val newCount: Int = oldCount + min(4000, increment) // MAXIMUM_JUMP
            offset = newCount
            // Arrays.copyOf keeps the existing entries in order and pads the new slots with null.
            data = Arrays.copyOf(data as Array<*>, newCount)
        } // choose the object before increment

        (data as Array<Iterator<*>?>)[size++] = value
    }

    /**
     * Uses the same growth rules as pushIterator, but holds StackEntry values.
     */
    fun pushElement(value: StackEntry) {
        if (size < offset) { // choose the object before increment
            (data as Array<StackEntry?>)[size++] = value
            return
        }

        val oldCount: Int = offset
        val increment = Math.max(20, oldCount shr 1)

        if (data == null) {
            data = arrayOfNulls<StackEntry>(10)
            offset = 10
        } else {
            val newCount: Int = oldCount + min(4000, increment) // MAXIMUM_JUMP
            offset = newCount
            data = Arrays.copyOf(data as Array<*>, newCount)
        }// choose the object before increment

        (data as Array<StackEntry?>)[size++] = value
    }

    /**
     * Element i's real part is at offset + 2i, so offset 6 and i = 2 give index 10.
     */
    fun getReal(i: Int): Double {
        var loc = (i shl 1) + offset
        return (data as DoubleArray)[loc]
    }

    fun setReal(next: Double, i: Int) {
        var loc = (i shl 1) + offset
            (data as DoubleArray)[loc] = next
    }

    fun realIndex(i: Int): Int {
        var loc = (i shl 1) + offset
        return loc
    }

    /**
     * Passes the dot at index and dotsSize to j5.f.a, then calls b(index) on the indicator.
     * updateDotsProgress calls it for dots its moving pair has left.
     */
    fun resetDot(index: Int) {
        val dotsIndicator = (data as DotsIndicator)

        var dawabel: View? = dotsIndicator!!.a[index]
        j5.f.a(dawabel!!, dotsIndicator!!.dotsSize.toInt())

        dotsIndicator.b(index)
    }

    /**
     * Writes a whole element at once: y goes to the real slot and z to the imaginary slot right
     * after it.
     */
    fun setPair(location: Int, y: Double, z: Double) {
        val r: Int = realIndex(location);

        (data as DoubleArray)[r] = y;
        (data as DoubleArray)[r + 1] = z;
    }

    /**
     * Squares each complex element in place.
     */
    fun square() {
        var i = offset;
        val i_stop: Int = (size shl 1) + offset;

        // Uses re² - im² and 2·re·im, so 1+2i squared gives -3+4i.
        while(i < i_stop) {
            val re_x = (data as DoubleArray)[i];
            val im_x = (data as DoubleArray)[i + 1];

            (data as DoubleArray)[i] = re_x * re_x + (-im_x) * im_x;
            (data as DoubleArray)[i + 1] = re_x * 2.0 * im_x;
            i += 2;
        }
    }

    /**
     * Reads the whole IntArray as 32-bit words, including words before offset. ByteBuffer writes
     * big-endian by default, so word 0 becomes the first four bytes.
     */
    fun toBigInteger(): BigInteger {
        val intArray = data as IntArray;
        val byteArray: ByteArray = ByteArray(intArray!!.size shl 2);
        val buffer = ByteBuffer.wrap(byteArray).asIntBuffer();

        for (i in intArray!!.indices)
            buffer.put(i, intArray[i]);

        // BigInteger reads the bytes as two's complement, so a set top bit in word 0 gives a
        // negative result. Words [0, 1] give 1.
        return BigInteger(byteArray);
    }
}
