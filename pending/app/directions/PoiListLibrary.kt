package app.directions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.calls.CallProgress
import app.calls.CallStreamListener
import app.calls.RemoteCall
import app.calls.StreamClosedTask
import app.calls.StreamEventTask
import app.calls.StreamReadyTask
import app.core.BitmapReader
import app.core.MessageSource
import app.core.PooledInputStream
import app.descriptors.TypeClassifier
import app.headers.HeaderParser
import app.insight.DiagnosticsBuilder
import app.logging.LogWriter
import app.pool.BytePool
import app.rpc.CallHeaders
import app.rpc.CallStatus
import app.rpc.CallStatusCode
import app.rpc.CallType
import app.tracing.Tracing
import app.util.LogLevels
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import java.io.FileInputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Library internals that the minified build merged into PoiList: Glide's file-descriptor image
 * reader, a gRPC client call listener and an SDK file logger, each keeping its state in the three
 * fields. No job of the app reaches them; they stay out of the build.
 */
class PoiListLibrary : BitmapReader, CallStreamListener {
    /**
     * Which object each field holds depends on the role the instance was built for. Methods cast
     * the fields without checks, so a method of another role throws.
     */
    @JvmField
    var json: Any? = null
    @JvmField
    var tag: Any? = null
    @JvmField
    var cache: Any? = null

    /**
     * logger, tag and prefix may each be null. A null prefix leaves messages without the " - "
     * joiner. A null logger makes every logging method throw on its cast.
     */
    constructor(logger: LogWriter?, tag: String?, prefix: String?) {
        this.json = logger
        this.tag = tag
        this.cache = prefix
    }

    /**
     * Here tag holds the classifier, json the argument list and cache the enclosing type, which
     * may be null.
     */
    constructor(classifierDescriptor: TypeClassifier, arguments: List<*>, outerType: PoiListLibrary?) {
        this.tag = classifierDescriptor
        this.json = arguments
        this.cache = outerType
    }
    /**
     * The descriptor is rewound first, so decoding starts at offset 0 whatever a previous read
     * left.
     */
    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        return BitmapFactory.decodeFileDescriptor((this.cache as ParcelFileDescriptorRewinder).rewindAndGet().fileDescriptor, null, options)
    }

    /**
     * Tracing runs on the calling thread. Handling the messages is queued on the call's executor.
     */
    override fun messagesAvailable(producer: MessageSource?) {
        val call = this.cache as RemoteCall
        Tracing.startTask()
        Tracing.attachTag()
        Tracing.linkIn()
        call.callExecutor.execute(StreamEventTask(this, producer))
    }

    /**
     * Does nothing; this listener keeps no buffers to stop.
     */
    override fun stopGrowingBuffers() {
    }

    /**
     * Each parser gets a fresh stream from a rewound descriptor, and the finally rewinds again so
     * the next parser or caller starts at offset 0. The first result other than -1 wins; -1 means
     * no parser knew.
     */
    @Throws(IOException::class)
    override fun getImageOrientation(): Int {
        val rewinder = this.cache as ParcelFileDescriptorRewinder
        val pool = this.tag as BytePool
        val parsers = this.json as ArrayList<*>
        val size = parsers.size
        var i = 0
        while (i < size) {
            val parser = parsers[i] as HeaderParser
            var stream: PooledInputStream? = null
            val orientation = try {
                stream = PooledInputStream(FileInputStream(rewinder.rewindAndGet().fileDescriptor), pool)
                parser.getOrientation(stream, pool)
            } finally {
                stream?.release()
                // Rewinding runs even when the parser throws, so a failed parser leaves the
                // descriptor at the start.
                rewinder.rewindAndGet()
            }
            if (orientation != -1) {
                return orientation
            }
            i++
        }
        return -1
    }

    /**
     * progress is not passed on. linkIn is left to handleClosed, which calls it just before
     * queueing.
     */
    override fun closed(status: CallStatus?, progress: CallProgress?, trailers: CallHeaders?) {
        Tracing.startTask()
        Tracing.attachTag()
        handleClosed(status, trailers)
    }

    override fun headersRead(headers: CallHeaders?) {
        val call = this.cache as RemoteCall
        Tracing.startTask()
        Tracing.attachTag()
        Tracing.linkIn()
        call.callExecutor.execute(StreamEventTask(this, headers))
    }

    /**
     * This uses the same rewind-per-parser scheme as getImageOrientation, with UNKNOWN in place of
     * -1. An empty parser list gives UNKNOWN.
     */
    @Throws(IOException::class)
    override fun getImageType(): ImageHeaderParser.ImageType {
        val rewinder = this.cache as ParcelFileDescriptorRewinder
        val pool = this.tag as BytePool
        val parsers = this.json as ArrayList<*>
        val size = parsers.size
        var i = 0
        while (i < size) {
            val parser = parsers[i] as HeaderParser
            var stream: PooledInputStream? = null
            val type = try {
                stream = PooledInputStream(FileInputStream(rewinder.rewindAndGet().fileDescriptor), pool)
                parser.getType(stream)
            } finally {
                stream?.release()
                rewinder.rewindAndGet()
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type
            }
            i++
        }
        return ImageHeaderParser.ImageType.UNKNOWN
    }

    /**
     * status must be non-null or the !! throws before anything is queued.
     */
    fun handleClosed(callStatus: CallStatus?, callTrailers: CallHeaders?) {
        var status: CallStatus? = callStatus
        var trailers: CallHeaders? = callTrailers
        val call = this.cache as RemoteCall
        val deadline = call.callOptions.deadline
        // A cancellation at or after the deadline is reported as a deadline failure
        if (status!!.code == CallStatusCode.CANCELLED && deadline != null && deadline.isExpired()) {
            val insight = DiagnosticsBuilder(13, 0.toByte())
            call.stream.appendTimeoutInsight(insight)
            status = CallStatus.DEADLINE_EXCEEDED.augmentDescription("ClientCall was cancelled at or after deadline. " + insight)
            // Trailers are replaced with an empty set when the cancel is turned into a deadline
            // failure.
            trailers = CallHeaders()
        }
        // The close task runs on the call's executor, not the calling thread.
        Tracing.linkIn()
        val task = StreamClosedTask(this, status, trailers)
        call.callExecutor.execute(task)
    }

    /**
     * The stack trace is built only when file logging is on, so disabled logging does no
     * formatting work.
     */
    fun debugLogException(msg: String?, ex: Throwable?, vararg args: Any?) {
        if (isFileLoggingEnabled()) {
            var m = formatMessage(msg, *args)
            if (ex != null) {
                val stackTrace = StringWriter()
                ex.printStackTrace(PrintWriter(stackTrace))
                m = m + "\n" + stackTrace.toString()
            }
            System.currentTimeMillis()
            (this.json as LogWriter).write(1, (this.tag as String?), m)
        }
    }

    /**
     * ex must be non-null; this always writes at level 4 regardless of the logging level check.
     */
    fun errorLogException(msg: String?, ex: Throwable?) {
        // formatMessage gets no args here, so a % in msg is never treated as a format.
        val m = formatMessage(msg)
        val stackTrace = StringWriter()
        ex!!.printStackTrace(PrintWriter(stackTrace))
        val messageToPrint = m + "\n" + stackTrace.toString()
        System.currentTimeMillis()
        (this.json as LogWriter).write(4, (this.tag as String?), messageToPrint)
    }

    fun isFileLoggingEnabled(): Boolean {
        // Rank 0 or lower enables file logging.
        return LogLevels.rank((this.json as LogWriter).level) <= 0
    }

    /**
     * Formatting is applied only when args are given, so a message containing % without args is
     * left unchanged.
     */
    fun formatMessage(msg: String?, vararg args: Any?): String? {
        var msg_final : String? = msg
        if (args.size > 0) {
            // A null msg with args throws on the !!. Without args it passes through, so prefix
            // "Net" and a null msg give "Net - null".
            msg_final = String.format(msg_final!!, *args)
        }
        // With prefix "Net" and message "up", the result is "Net - up".
        val prefix = this.cache as String?
        return if (prefix != null) (prefix + " - " + msg_final) else msg_final
    }

    fun warnLogMessage(msg : String?){
        // Unlike debugLogException, this writes whether or not file logging is enabled.
        val final_msg = this@PoiListLibrary.formatMessage(msg)
        System.currentTimeMillis()
        (this.json as LogWriter).write(3, (this.tag as String?), final_msg)
    }

    /**
     * Unary and server-streaming calls never get a ready event queued.
     */
    override fun onReady() {
        val call = this.cache as RemoteCall
        val type = call.method.type as CallType
        if (type != CallType.UNARY && type != CallType.SERVER_STREAMING) {
            Tracing.startTask()
            Tracing.attachTag()
            Tracing.linkIn()
            call.callExecutor.execute(StreamReadyTask(this))
        }
    }
}
