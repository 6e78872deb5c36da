/*
 * Adapts a SourceBuffer to the ByteStream interface by reading from the front of the buffer. When
 * data runs out, it throws IndexOutOfBoundsException instead of EOFException. writeTo drains the
 * buffer's segment chain straight into an OutputStream and recycles each emptied segment.
 */
package app.tooltip

import java.io.EOFException
import java.io.OutputStream
import java.nio.ByteBuffer

import app.buffer.BufferUtil
import app.buffer.SegmentPool
import app.buffer.SourceBuffer
import app.stream.ByteStream

class BufferAdapter(@JvmField val buffer: SourceBuffer) : ByteStream() {
    override fun readByte(): Int {
        try {
            // Masking with 255 turns the signed byte into the range 0..255, so byte -1 becomes
            // 255.
            return buffer.readByte().toInt() and 255
        } catch (ex: EOFException) {
            throw IndexOutOfBoundsException(ex.message)
        }
    }

    override fun readFully(offset: Int, count: Int, buf: ByteArray) {
        var offset = offset
        var count = count
        // One read may return fewer bytes than asked for, so this loops and advances offset until
        // count reaches zero. A result of -1 before that means the buffer ran dry.
        while (count > 0) {
            val bytesRead = buffer.read(buf, offset, count)
            if (bytesRead == -1) throw IndexOutOfBoundsException("EOF trying to read $count bytes")
            count -= bytesRead
            offset += bytesRead
        }
    }

    override fun writeByte(b: Int) {
        try {
            buffer.skip(b)
        } catch (ex: EOFException) {
            throw IndexOutOfBoundsException(ex.message)
        }
    }

    override fun writeBuffer(buf: ByteBuffer?) {
        throw UnsupportedOperationException()
    }

    override fun writeTo(out: OutputStream, count: Int) {
        val source = buffer
        var remaining = count.toLong()

        BufferUtil.checkOffsetAndCount(source.size, 0L, remaining)
        var segment = source.head

        while (remaining > 0) {
            // Writes no more than what is left in the current segment. With pos 2, limit 10 and
            // remaining 5, it writes 5 bytes and leaves the segment as head.
            val value = minOf(remaining, (segment!!.limit - segment.pos).toLong()).toInt()
            out.write(segment.data, segment.pos, value)
            segment.pos += value

            val next = segment.pos
            source.size -= value.toLong()
            remaining -= value.toLong()

            // When a segment is emptied, it is unlinked, the next one becomes head, and the
            // emptied one goes back to the pool.
            if (next == segment.limit) {
                val following = segment.pop()
                source.head = following

                SegmentPool.recycle(segment)
                segment = following
            }
        }
    }

    override fun size(): Int {
        return buffer.size.toInt()
    }

    override fun prefix(count: Int): ByteStream {
        val copy = SourceBuffer()
        copy.write(buffer, count)
        return BufferAdapter(copy)
    }

    override fun close() {
        buffer.clear()
    }
}
