package app.session2

import android.content.Context
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LiveData
import annotationloading.AnnotationLoader
import annotations.AnnotationDescriptor
import annotationvisitors.ArgumentVisitor
import annotationvisitors.ArrayArgumentVisitor
import blockparsers.BlockParser
import builders.MultiBuilder
import bundles.ValueBundle
import com.fasterxml.jackson.databind.deser.std.d0_2
import com.melvovio.isubway.app.HomeActivity
import configuration.RenderConfiguration
import connectivity.NetworkStatus
import constants.AnnotationConstant
import constants.ClassLiteral
import constants.ClassLiteralConstant
import constants.EnumConstant
import constants.NormalClassValue
import constants.TypedArrayConstant
import contexts.ContextHolder
import coreplugin.CoreMarkdownPlugin
import coreplugin.NodeVisitor
import coreplugin.TextNodeVisitor
import coreplugin.ThemeSpec
import coroutines.Launcher
import defaults.NoOpHandler
import descriptors.ClassDescriptor
import descriptors.SourceElement
import descriptors.SourceElements
import dispatch.DispatchContext
import downloads.DownloadTask
import drawables.NoOpDrawableLoader
import errors.IteratorErrors
import hosts.Host
import inlineparsing.InlineParserFactory
import links.DefaultLinkHandler
import lists.ListUtils
import logging.Logger
import markdownconfig.ConfigBuilder
import markdownconfig.SpanBuilder
import markdownconfig.SpanEntry
import markdownconfig.SpanFactoryRegistry
import markdownconfig.SpannedText
import markdownnodes.BlockQuoteNode
import markdownnodes.BulletListNode
import markdownnodes.CodeNode
import markdownnodes.DocumentNode
import markdownnodes.EmphasisNode
import markdownnodes.FencedCodeBlockNode
import markdownnodes.HardLineBreakNode
import markdownnodes.HeadingNode
import markdownnodes.ImageNode
import markdownnodes.IndentedCodeBlockNode
import markdownnodes.LinkNode
import markdownnodes.ListItemNode
import markdownnodes.OrderedListNode
import markdownnodes.ParagraphNode
import markdownnodes.SoftLineBreakNode
import markdownnodes.StrongEmphasisNode
import markdownnodes.TextNode
import markdownnodes.ThematicBreakNode
import markdownparser.BlockDocumentParser
import markdownparser.InlineParser
import parameters.ValueParameter
import parameters.ValueParameterImpl
import registry.Registry
import rendering.RenderVisitor
import sessions.LifecycleServiceConnection
import sessions.QueuedMessageSender
import sizing.DefaultSizeResolver
import sortedmaps.BinaryBase
import sortedmaps.BlackNode
import sortedmaps.EmptyNode
import sortedmaps.RedNode
import sortedmaps.TreeNode
import sortedmaps.TreeSortedMap
import sortedmaps.ValueNode
import spanfactories.SpanFactory
import spans.OrderedItemSpan
import spans.ViewAttachmentSpan
import types.TypeRef
import updates.UpdateAdapter
import updates.UpdateItem
import updates.UpdateListener
import updates.UpdateManager
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.LinkedBlockingDeque

/**
 * Object shared by several roles; [variant] selects which role an instance plays
 * and what the four slots hold.
 */
//
// Library internals that the minified build merged into SessionCore: Markwon's renderer and
// commonmark's parser (the app renders advisories through the real Markwon instead, see
// SessionCore.create), a Firebase Realtime Database LLRB tree builder, the Firebase sessions
// lifecycle messenger, Firebase Messaging permission checks and a kotlin-reflect annotation
// argument visitor. No job of the app reaches them; they stay out of the build.
class SessionCoreLibrary : ArrayArgumentVisitor {

    /**
     * variant fixes what the slots hold: 0 the singleton with a deque, 1 the message client, 3 the
     * renderer, 6 the annotation array visitor, 8 the tree builder, 9 the parser holder, 11 the
     * host holder.
     */
    @JvmField
    val variant: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Used by create with variant 3, in the slot order given there.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Slots of the parser holder: first block factories, second delimiter processors, third the
     * inline parser factory, fourth post-processors; setMarkdownText reads them in this layout.
     */
    constructor(builder: MultiBuilder) {
        variant = 9
        val customFactories = builder.blockParserFactories as ArrayList<Any?>
        val enabledBlockTypes = builder.enabledBlockTypes as LinkedHashSet<Class<*>>
        val factories = ArrayList<Any?>()
        factories.addAll(customFactories)
        // A type with no core factory adds a null entry at that place.
        for (type in enabledBlockTypes) {
            // Core block factories are appended after the custom ones, in the order their types
            // were enabled.
            factories.add(BlockDocumentParser.coreFactoriesByType[type])
        }
        first = factories
        third = InlineParserFactory()
        fourth = builder.postProcessors as ArrayList<Any?>?
        val delimiterProcessors = builder.delimiterProcessors as ArrayList<Any?>?
        second = delimiterProcessors
        val context = ContextHolder(15, delimiterProcessors, false, Collections.emptyMap<Any?, Any?>())
        InlineParser(context)
    }

    /**
     * Variant 1: first the dispatcher for sending, third the bounded message queue, fourth the
     * service connection.
     */
    constructor(backgroundDispatcher: DispatchContext) {
        variant = 1
        first = backgroundDispatcher
        // The pending message queue is capped at 20 entries.
        third = LinkedBlockingDeque<Message>(20)
        // The connection is given this instance, so it can reach the queue and dispatcher.
        fourth = LifecycleServiceConnection(this, 0)
    }

    /**
     * Variant 0 is the singleton from getInstance; only fourth is set.
     */
    constructor() {
        variant = 0
        first = null
        second = null
        third = null
        fourth = ArrayDeque<Any?>()
    }

    /**
     * first collects the constants of the array; visitEnd hands them to the outer builder under
     * name.
     */
    constructor(loader: AnnotationLoader, name: Identifier, visitor: ConfigBuilder) {
        variant = 6
        second = loader
        third = name
        fourth = visitor
        first = ArrayList<Any?>()
    }

    /**
     * Scratch holder for buildFrom: keys must already be sorted, and values are looked up by those
     * keys.
     */
    constructor(keys: MutableList<Any?>, values: Map<Any?, Any?>) {
        variant = 8
        first = keys
        second = values
    }

    /**
     * Variant 11: first holds a fresh object, second an empty set, fourth the host.
     */
    constructor(host: Host) {
        variant = 11
        fourth = host
        first = Any()
        second = HashSet<Any?>()
    }

    /**
     * Each visited element is appended to first in visit order, so the array keeps its declared
     * order.
     */
    override fun visitClassLiteral(value: ClassLiteral) {
        (first as ArrayList<Any?>).add(ClassLiteralConstant(NormalClassValue(value)))
    }

    /** Builds a balanced subtree from [size] sorted keys beginning at [start]. */
    fun buildBalancedTree(start: Int, size: Int): TreeNode {
        // Reached for zero-length ranges, including the right half of a two-key range.
        if (size == 0) {
            return EmptyNode.INSTANCE
        }
        val values = second as Map<Any?, Any?>
        val keys = first as List<Any?>
        // A single key becomes a black leaf with no children.
        if (size == 1) {
            val key = keys[start]
            return BlackNode(key, values[key], null, null)
        }
        // With size 3 starting at 0, half is 1, the middle key is index 1, the left subtree takes
        // index 0 and the right subtree takes index 2.
        val half = size / 2
        val middle = start + half
        val left = buildBalancedTree(start, half)
        // The right subtree reuses half as its size, which equals size - half - 1 only when size
        // is odd; with size 4 keys start..start+3 give middle start+2, left covers two keys and
        // right starts at start+3 with a count of two.
        val right = buildBalancedTree(middle + 1, half)
        // Every node of the balanced subtree is black; only pennant roots can be red.
        val key = keys[middle]
        return BlackNode(key, values[key], left, right)
    }

    override fun visitEnum(enumClassId: ClassIdentifier, enumEntryName: Identifier) {
        (first as ArrayList<Any?>).add(EnumConstant(enumClassId, enumEntryName))
    }

    /** Appends a chunk of the tree; color 1 makes a red node, any other value a black one. */
    fun buildPennant(color: Int, chunkSize: Int, start: Int) {
        // The pennant's own key is at start, and the chunkSize - 1 keys after it form its balanced
        // right subtree.
        val middle = buildBalancedTree(start + 1, chunkSize - 1)
        // The key at start comes before all keys of its right subtree in the sorted list.
        val key = (first as List<Any?>)[start]
        val values = second as Map<Any?, Any?>
        val node: ValueNode
        if (color == 1) {
            node = RedNode(key, values[key], null, middle)
        } else {
            node = BlackNode(key, values[key], null, middle)
        }
        // Third keeps the first node for the root and fourth always tracks the most recently
        // appended node, so each new pennant links as the left child of the last one.
        if (third == null) {
            third = node
            fourth = node
        } else {
            (fourth as ValueNode).setLeft(node)
            fourth = node
        }
    }

    /** Checks the network state permission once and caches the result. */
    fun hasNetworkStatePermission(context: Context): Boolean {
        if (third == null) {
            // The result is cached in third as a Boolean, so the permission is checked once per
            // instance; a result of 0 means the permission is granted.
            third = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0
        }
        // The denial is logged at debug level on every call, not just the first, while the cached
        // result is reused.
        if (!(third as Boolean) && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return third as Boolean
    }

    override fun visitValue(value: Any?) {
        (first as ArrayList<Any?>).add(
            AnnotationLoader.createConstant(second as AnnotationLoader?, third as Identifier?, value)
        )
    }

    /** Checks the wake lock permission once and caches the result. */
    fun hasWakeLockPermission(context: Context): Boolean {
        // Cached in second after the first call; later calls reuse it even if the permission state
        // changes.
        if (second == null) {
            second = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0
        }
        if (!(second as Boolean) && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return second as Boolean
    }

    /** Enqueues a message, dropping it when the queue is full. */
    fun enqueueMessage(message: Message) {
        // third is the 20-slot deque from the variant 1 constructor.
        val queue = third as LinkedBlockingDeque<Message>
        // The queue holds at most 20 messages; offer fails without blocking once it is full and
        // the message is lost.
        if (queue.offer(message)) {
            Log.d("SessionLifecycleClient", "Queued message " + message.what + ". Queue size " + queue.size)
        } else {
            Log.d("SessionLifecycleClient", "Failed to enqueue message " + message.what + ". Dropping.")
        }
    }

    /** Sends all queued messages plus a new one with the given code on the background dispatcher. */
    fun dispatchMessageCode(messageCode: Int) {
        // Queued messages are moved out first, so they are sent ahead of the new message and the
        // queue is left empty.
        val messages = ArrayList<Message>()
        (third as LinkedBlockingDeque<Message>).drainTo(messages)
        // The message has no target handler and both arguments are 0; only the code is meaningful.
        val message: Message = Message.obtain(null, messageCode, 0, 0)
        messages.add(message)
        // Sending runs on the scope of the stored background dispatcher, not on the calling
        // thread.
        Launcher.launch(Launcher.scopeOf(first as DispatchContext?), null, QueuedMessageSender(this, messages, null), 3)
    }

    /** Parses the markdown line by line, renders it and shows the result in the view. */
    fun setMarkdownText(view: TextView, markdown: String?) {
        // Variant 3 slots: first the buffer type, second the parser holder, third the visitor
        // bundle, fourth the plugins.
        val plugins = fourth as List<CoreMarkdownPlugin>
        val parser = second as SessionCoreLibrary
        // Null input is rejected before any parsing state is built.
        if (markdown == null) {
            throw NullPointerException("input must not be null")
        }
        val blockParserFactories = parser.first as ArrayList<Any?>?
        val delimiterProcessors = parser.second as ArrayList<Any?>?
        val inlineParserFactory = parser.third as InlineParserFactory?
        val documentParser = BlockDocumentParser(blockParserFactories, inlineParserFactory, delimiterProcessors)
        // lineStart is the index just after the previous line break, or 0 for the first line.
        var lineStart = 0
        while (true) {
            val length = markdown.length
            var lineEnd = lineStart
            while (true) {
                if (lineEnd >= length) {
                    // -1 marks that no further line break exists from lineStart on.
                    lineEnd = -1
                    break
                }
                val ch = markdown[lineEnd]
                if (ch == '\n' || ch == '\r') {
                    break
                }
                lineEnd++
            }
            if (lineEnd == -1) {
                // Text after the last line break is parsed as a final line; when the input ends
                // with a break nothing remains and no empty line is parsed. Empty input parses no
                // lines at all.
                if (markdown.length > 0 && (lineStart == 0 || lineStart < markdown.length)) {
                    documentParser.parseLine(markdown.substring(lineStart))
                }
                // Open block parsers must be finalized before inline parsing, because link
                // definitions are collected only when their blocks close.
                documentParser.finalizeBlocks(documentParser.openBlockParsers)
                val linkDefinitions = documentParser.linkDefinitions
                val parserDelimiterProcessors = documentParser.delimiterProcessors
                val context = ContextHolder(15, parserDelimiterProcessors, false, linkDefinitions)
                // The inline parser is built only now, once the link definitions of all closed
                // blocks are known.
                val inlineParser = InlineParser(context)
                // Inline content is parsed for every block parser collected during block parsing.
                val iterator = documentParser.allBlockParsers.iterator()
                while (iterator.hasNext()) {
                    (iterator.next() as BlockParser).parseInlines(inlineParser)
                }
                val document = documentParser.documentBlockParser.document as DocumentNode?
                val postProcessors = (parser.fourth as ArrayList<Any?>).iterator()
                // Any post-processor present triggers the error thrown by the iterator helper, so
                // rendering proceeds only when the list is empty.
                if (postProcessors.hasNext()) {
                    throw IteratorErrors.fromNext(postProcessors)
                }
                val setup = third as ValueBundle
                val renderProps = Registry(4)
                val visitors = setup.first as Registry
                NoOpHandler(5)
                val spanBuilder = SpanBuilder()
                // The renderer sees the visitor entries only through a read-only view.
                val nodeVisitors = Collections.unmodifiableMap(visitors.entries)
                val configuration = setup.second as RenderConfiguration?
                val renderer = RenderVisitor()
                renderer.configuration = configuration
                renderer.renderProps = renderProps
                renderer.builder = spanBuilder
                renderer.nodeVisitors = nodeVisitors
                renderer.visit(document)
                val rendered = renderer.builder as SpanBuilder
                val text = rendered.text
                var spanned: SpannableStringBuilder = SpannedText(text)
                // Spans are applied in the order the builder recorded them.
                for (entry in rendered.spans as ArrayDeque<SpanEntry>) {
                    val span = entry.span
                    val end = entry.end
                    val flags = entry.flags
                    spanned.setSpan(span, entry.start, end, flags)
                }
                // If rendering yields no text for non-empty input, the raw markdown is shown
                // instead so the view is never blank.
                if (TextUtils.isEmpty(spanned) && !TextUtils.isEmpty(markdown)) {
                    spanned = SpannableStringBuilder(markdown)
                }
                // This pass runs once per plugin. Two plugins run it twice, and the removal below
                // still leaves one view span.
                for (plugin in plugins) {
                    val numberSpans = spanned.getSpans(0, spanned.length, OrderedItemSpan::class.java)
                    if (numberSpans != null) {
                        val paint = view.paint
                        // A number that measures 15.4 px gets a margin of 15 and one that measures
                        // 15.6 px gets 16.
                        for (span in numberSpans) {
                            // Ordered list number margins are set from the view's text paint,
                            // rounded to the nearest pixel by adding 0.5 before truncation.
                            span.margin = (paint.measureText(span.number) + 0.5f).toInt()
                        }
                    }
                    // Old view attachment spans are removed before a new one spans the whole text,
                    // so at most one stays per pass.
                    val viewSpans = spanned.getSpans(0, spanned.length, ViewAttachmentSpan::class.java)
                    if (viewSpans != null) {
                        for (span in viewSpans) {
                            spanned.removeSpan(span)
                        }
                    }
                    val viewSpan = ViewAttachmentSpan()
                    WeakReference(view)
                    // Flag value 18 is SPAN_INCLUSIVE_INCLUSIVE, so the span also covers text
                    // inserted at either end.
                    spanned.setSpan(viewSpan, 0, spanned.length, 18)
                }
                // first is the SPANNABLE buffer type set by create.
                view.setText(spanned, first as TextView.BufferType?)
                for (plugin in plugins) {
                    // A movement method is set only if none exists, so one the view already has is
                    // kept. LinkMovementMethod makes link spans respond to taps.
                    if (view.movementMethod == null) {
                        view.movementMethod = LinkMovementMethod.getInstance()
                    }
                }
                return
            }
            documentParser.parseLine(markdown.substring(lineStart, lineEnd))
            // Skips the single break character that ended this line.
            lineStart = lineEnd + 1
            // A "\r\n" pair ends a single line.
            if (lineStart < markdown.length && markdown[lineEnd] == '\r' && markdown[lineStart] == '\n') {
                // For "a\r\nb" the line "a" ends at index 1, lineStart becomes 2 and holds '\n',
                // so both move to 3, where "b" begins.
                lineEnd += 2
                lineStart = lineEnd
            }
        }
    }

    /**
     * When the array has no name, the collected elements are dropped.
     */
    override fun visitEnd() {
        val elements = first as ArrayList<Any?>
        val outer = fourth as ConfigBuilder
        val name = third as Identifier?
        if (name != null) {
            // A parameter found for the name decides the array's declared type.
            val parameter: ValueParameter? =
                ParameterLookup.findAnnotationParameter(name, outer.linkResolver as ClassDescriptor?)
            if (parameter != null) {
                val arguments = outer.loader as HashMap<Any?, Any?>
                // The elements are compacted before being stored as a typed array constant.
                val list = ListUtils.compact(elements)
                val type: TypeRef = (parameter as ValueParameterImpl).getType()
                // An existing argument under the same name is replaced.
                arguments[name] = TypedArrayConstant(list, type)
            } else if ((outer.highlighter as AnnotationLoader).isImplicitRepeatableContainer(
                    outer.imageDestinationProcessor as ClassIdentifier?
                ) && name.asString() == "value"
            ) {
                val annotations = ArrayList<AnnotationConstant>()
                for (element in elements) {
                    // Only annotation elements of an implicit repeatable container's value are
                    // kept; other constants are dropped.
                    if (element is AnnotationConstant) {
                        annotations.add(element)
                    }
                }
                for (constant in annotations) {
                    val descriptor = constant.annotation as AnnotationDescriptor?
                    (outer.imageSizeResolver as MutableList<Any?>).add(descriptor)
                }
            }
        }
    }

    override fun visitAnnotation(classId: ClassIdentifier): ArgumentVisitor {
        val annotations = ArrayList<Any?>()
        val source: SourceElement = SourceElements.NO_SOURCE
        // The loader fills annotations through the returned visitor; MultiBuilder ties that
        // visitor to this instance and to the list.
        val visitor = (second as AnnotationLoader).loadAnnotation(classId, source, annotations)
        return MultiBuilder(visitor, this, annotations)
    }

    companion object {
        /**
         * Set only through getInstance.
         */
        @JvmField
        var instance: SessionCoreLibrary? = null

        /** Returns the most recent message with the given code, or null if there is none. */
        @JvmStatic
        fun findLatestMessageWhat(client: SessionCoreLibrary, messages: ArrayList<Message>, messageCode: Int): Message? {
            // Only messages carrying the given code are compared; an empty result gives null.
            val matching = ArrayList<Message>()
            for (message in messages) {
                if (message.what == messageCode) {
                    matching.add(message)
                }
            }
            val iterator = matching.iterator()
            var latest: Message?
            if (!iterator.hasNext()) {
                latest = null
            } else {
                latest = iterator.next()
                if (iterator.hasNext()) {
                    // Ties keep the earlier match, because only a strictly later timestamp
                    // replaces the current latest.
                    var latestWhen = latest.getWhen()
                    do {
                        val candidate = iterator.next()
                        val candidateWhen = candidate.getWhen()
                        // Strictly greater, so of two messages with the same time the one seen
                        // first stays.
                        if (latestWhen < candidateWhen) {
                            latest = candidate
                            latestWhen = candidateWhen
                        }
                    } while (iterator.hasNext())
                }
            }
            return latest
        }

        /** Sorts the keys and builds a balanced red-black tree map from them. */
        @JvmStatic
        fun buildFrom(keys: MutableList<Any?>, values: Map<Any?, Any?>, comparator: Comparator<Any?>): TreeSortedMap {
            // This instance is only a scratch holder for the keys and values while the tree is
            // assembled.
            val builder = SessionCoreLibrary(keys, values)
            // Keys are sorted in place before building, so the caller's list is reordered; the
            // tree builders index into this sorted list.
            Collections.sort(keys, comparator)
            // keys.size sets how many bits are walked and how many pennants are built.
            val base = BinaryBase(keys.size)
            // Bits are walked from the highest down, so the largest pennants take the keys at the
            // end of the list first.
            var bit = base.length - 1
            // Pennants take keys from the end of the list, so start counts down from keys.size.
            var start = keys.size
            while (bit >= 0) {
                // A zero bit still emits one black pennant of chunkSize keys; a one bit emits a
                // black pennant and then a red one, consuming two chunks. Pennants are built from
                // the end of the sorted keys toward the front.
                val isZero = (base.bits and (1 shl bit).toLong()) == 0L
                // Chunk size is the power of two for the current bit, so bit 2 gives 4 keys per
                // pennant, the pivot key plus a balanced subtree of 3.
                val chunkSize = Math.pow(2.0, bit.toDouble()).toInt()
                bit--
                start -= chunkSize
                // start has already moved back by chunkSize, so this pennant covers keys start to
                // start + chunkSize - 1.
                if (isZero) {
                    builder.buildPennant(2, chunkSize, start)
                    continue
                }
                builder.buildPennant(2, chunkSize, start)
                start -= chunkSize
                builder.buildPennant(1, chunkSize, start)
            }
            // Third holds the first pennant built, which becomes the root; later pennants are hung
            // off the left of the previous one. With no keys nothing is built and the empty node
            // is used.
            val root = builder.third as ValueNode?
            return TreeSortedMap(root ?: EmptyNode.INSTANCE, comparator)
        }

        /** Creates the markdown renderer with its plugins, theme, visitors and span factories. */
        @JvmStatic
        fun create(context: Context): SessionCoreLibrary {
            // Two core plugins are added; ordered.contains matches by equals.
            val plugins = ArrayList<CoreMarkdownPlugin>(3)
            val type = TextView.BufferType.SPANNABLE
            plugins.add(CoreMarkdownPlugin())
            plugins.add(CoreMarkdownPlugin())
            // This check cannot fail here since two plugins were just added, but guards the empty
            // case.
            if (plugins.isEmpty()) {
                throw IllegalStateException("No plugins were added to this builder. Use #usePlugin method to add them")
            }
            val ordered = ArrayList<CoreMarkdownPlugin>(plugins.size)
            val visiting = HashSet<CoreMarkdownPlugin>(3)
            // Each plugin is checked against those already ordered, so an equal plugin is placed
            // once.
            for (plugin in plugins) {
                if (!ordered.contains(plugin)) {
                    if (visiting.contains(plugin)) {
                        throw IllegalStateException("Cyclic dependency chain found: $visiting")
                    }
                    // The plugin is added and removed at once, so the cycle check can only trip if
                    // a plugin is revisited during this same step.
                    visiting.add(plugin)
                    visiting.remove(plugin)
                    if (!ordered.contains(plugin)) {
                        // Core plugins are moved to the front of the order so their setup runs
                        // first.
                        if (CoreMarkdownPlugin::class.java.isAssignableFrom(plugin.javaClass)) {
                            // Core plugins are each inserted at index 0, so a later one ends up
                            // ahead of an earlier one.
                            ordered.add(0, plugin)
                            continue
                        }
                        ordered.add(plugin)
                    }
                }
            }
            val parserBuilder = MultiBuilder(9)
            // Density is the pixels per dp factor of the current display.
            val density = context.resources.displayMetrics.density
            val theme = ThemeSpec()
            // Dimensions are converted from dp to pixels and rounded; at density 2, the 24 dp
            // margin becomes 48 px.
            theme.codeBlockMargin = (8 * density + 0.5f).toInt()
            // At density 1.5, the 8 dp code block margin gives 12 px, the 4 dp quote width gives 6
            // px and the 1 dp stroke gives 2 px.
            theme.blockMargin = (24 * density + 0.5f).toInt()
            theme.blockQuoteWidth = (4 * density + 0.5f).toInt()
            val blockQuoteWidth = theme.blockQuoteWidth
            theme.listItemStrokeWidth = (1 * density + 0.5f).toInt()
            // Heading breaks reuse the 1 dp stroke width and thematic breaks reuse the block quote
            // width.
            theme.headingBreakHeight = theme.listItemStrokeWidth
            theme.thematicBreakHeight = blockQuoteWidth
            val configBuilder = ConfigBuilder(0)
            val visitors = Registry(3)
            val spanFactories = HashMap<Class<*>, Any?>(3)
            // The registrations repeat for every plugin. For spanFactories a later put replaces
            // the earlier one, so each node type keeps one factory.
            for (plugin in ordered) {
                visitors.register(TextNode::class.java, TextNodeVisitor(plugin))
                visitors.register(StrongEmphasisNode::class.java, NodeVisitor(6))
                visitors.register(EmphasisNode::class.java, NodeVisitor(7))
                visitors.register(BlockQuoteNode::class.java, NodeVisitor(8))
                visitors.register(CodeNode::class.java, NodeVisitor(9))
                visitors.register(FencedCodeBlockNode::class.java, NodeVisitor(10))
                visitors.register(IndentedCodeBlockNode::class.java, NodeVisitor(11))
                visitors.register(ImageNode::class.java, NodeVisitor(12))
                visitors.register(BulletListNode::class.java, NodeVisitor(14))
                // Bullet and ordered lists share visitor code 14.
                visitors.register(OrderedListNode::class.java, NodeVisitor(14))
                visitors.register(ListItemNode::class.java, NodeVisitor(13))
                visitors.register(ThematicBreakNode::class.java, NodeVisitor(0))
                visitors.register(HeadingNode::class.java, NodeVisitor(1))
                visitors.register(SoftLineBreakNode::class.java, NodeVisitor(2))
                visitors.register(HardLineBreakNode::class.java, NodeVisitor(3))
                visitors.register(ParagraphNode::class.java, NodeVisitor(4))
                visitors.register(LinkNode::class.java, NodeVisitor(5))
                // Fenced and indented code blocks share one span factory.
                val codeBlockFactory = SpanFactory(1)
                // A fresh factory is created on every pass, so the map holds the ones from the
                // last plugin.
                spanFactories[StrongEmphasisNode::class.java] = SpanFactory(7)
                spanFactories[EmphasisNode::class.java] = SpanFactory(3)
                spanFactories[BlockQuoteNode::class.java] = SpanFactory(0)
                spanFactories[CodeNode::class.java] = SpanFactory(2)
                spanFactories[FencedCodeBlockNode::class.java] = codeBlockFactory
                spanFactories[IndentedCodeBlockNode::class.java] = codeBlockFactory
                spanFactories[ListItemNode::class.java] = SpanFactory(6)
                spanFactories[HeadingNode::class.java] = SpanFactory(4)
                spanFactories[LinkNode::class.java] = SpanFactory(5)
                spanFactories[ThematicBreakNode::class.java] = SpanFactory(8)
            }
            // The theme is copied field by field so the configuration gets its own instance.
            val themeCopy = ThemeSpec()
            themeCopy.blockMargin = theme.blockMargin
            themeCopy.blockQuoteWidth = theme.blockQuoteWidth
            themeCopy.listItemStrokeWidth = theme.listItemStrokeWidth
            themeCopy.codeBlockMargin = theme.codeBlockMargin
            themeCopy.headingBreakHeight = theme.headingBreakHeight
            themeCopy.thematicBreakHeight = theme.thematicBreakHeight
            // The registry gets a read-only view of the map.
            val spanRegistry = SpanFactoryRegistry(Collections.unmodifiableMap(spanFactories))
            configBuilder.theme = themeCopy
            configBuilder.spansFactory = spanRegistry
            // Each unset collaborator falls back to a default so the configuration never holds
            // null for them.
            if (configBuilder.loader == null) {
                configBuilder.loader = NoOpDrawableLoader(10)
            }
            if (configBuilder.highlighter == null) {
                configBuilder.highlighter = NoOpHandler(11)
            }
            if (configBuilder.linkResolver == null) {
                configBuilder.linkResolver = DefaultLinkHandler(5)
            }
            if (configBuilder.imageDestinationProcessor == null) {
                configBuilder.imageDestinationProcessor = DefaultLinkHandler(10)
            }
            if (configBuilder.imageSizeResolver == null) {
                configBuilder.imageSizeResolver = DefaultSizeResolver(10)
            }
            val configuration = RenderConfiguration(configBuilder)
            // setMarkdownText reads the bundle's first slot as the visitor registry and its second
            // as the configuration.
            val bundle = ValueBundle(14, visitors, configuration)
            // Slot order: first is the span buffer type, second the parser holder, third the
            // visitor bundle, fourth the ordered plugins.
            return SessionCoreLibrary(type, SessionCoreLibrary(parserBuilder), bundle, Collections.unmodifiableList(ordered), 3)
        }

        @JvmStatic
        fun getInstance(): SessionCoreLibrary {
            // Locking on the class keeps concurrent callers from creating two instances.
            synchronized(SessionCoreLibrary::class.java) {
                // The singleton is created on the first call and returned to every later caller.
                if (instance == null) {
                    instance = SessionCoreLibrary()
                }
                return instance!!
            }
        }
    }
}
