package app.location

import accessors.MemberAccessor
import android.database.Cursor
import android.util.Log
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import classinfo.ClassInfo
import classinfo.ClassInfoFinder
import classinfo.ClassLookupCallback
import clusters.ClusterGroupStore
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.MapSerializer
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzadr
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import app.consent2.AppComponents
import config.RemoteConfig
import de.pellatec.truth.components.room.GtDatabase_Impl
import elements.SourceRef
import markup.ArgumentVisitor
import markup.NodeHandler
import markup.SpanFactoryRegistry
import markup.SpanTextBuilder
import metadata.FormatVersion
import names.ClassKey
import nodes.MarkNode
import pages.PagePart
import proto.ClassProto
import render.RenderProps
import resolver.NameTable
import sources.SourceElement
import sources.SourceElements
import spans.SpanFactory
import app.service.TaskCallback
import ui.FragmentCardBinding
import views.SheetViews
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.PriorityQueue

/**
 * Holder whose four untyped slots mean different things per constructor. Each method casts the
 * slots to the types its own constructor stored, so a method must only be called on an instance
 * built for that role.
 */
//
// Library internals that the minified build merged into the geo-truth DAO: a kotlin-reflect class
// finder and annotation-argument collector, Markwon's visitor and span writer, a Jackson
// any-getter writer, a PDF page-part cache trim and a Firebase Auth recaptcha fallback. No job of
// the app reaches them; they stay out of the build.
class GhdDaoLibrary : ClassInfoFinder, Continuation<Any?, Any?> {

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Stores the four values exactly as given. Which types they must hold depends on the methods
     * the instance will be used with.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Both third and fourth point at the same components, so flushPending and openSession write
     * into one entries map.
     */
    constructor(components: AppComponents, store: ClusterGroupStore) {
        this.fourth = components
        this.third = components
        this.first = store
        // The pending list starts empty, and flushPending stores it only once something has been
        // added to it.
        this.second = ArrayList<Any?>()
    }

    override fun findClassInfo(classId: ClassKey): ClassInfo? {
        // fourth must be a map keyed by class key. An unknown key returns null before the lookup
        // callback runs, so the callback only sees keys that have a proto.
        val proto = (this.fourth as LinkedHashMap<Any?, Any?>)[classId] as ClassProto?
        if (proto == null) {
            return null
        }
        (this.third as ClassLookupCallback).invoke(classId)
        val source: SourceElement = SourceElements.EMPTY
        // Here first must be a NameTable and second a FormatVersion. Every result carries the
        // empty source element.
        return ClassInfo(this.first as NameTable, proto, this.second as FormatVersion, source)
    }

    /**
     * Добавляет перевод строки после узла, если за ним следует другой узел.
     */
    fun appendLineBreak(s: MarkNode) {
        // The last sibling gets no break. Otherwise the text first ends with a newline, then one
        // more is added, leaving a blank line between siblings.
        if (s.next != null) {
            ensureTrailingNewline()
            val g = this.third as SpanTextBuilder
            g.append('\n')
        }
    }

    /**
     * Добавляет перевод строки, если текст не пуст и не заканчивается им.
     */
    fun ensureTrailingNewline() {
        val g = this.third as SpanTextBuilder
        val sb = g.text
        // Empty text gets no newline, so output never starts with a blank line.
        if (sb.length > 0 && '\n' != sb[sb.length - 1]) {
            g.append('\n')
        }
    }

    /**
     * Сериализует результат any-getter: через сериализатор карт, если он задан, иначе через общий сериализатор.
     */
    fun serializeAnyGetter(
        bean: Any?,
        gen: JsonGenerator,
        provider: SerializerProvider
    ) {
        // second must be the accessor. The getter is read on every call, so nothing is cached
        // between beans.
        val accessor = this.second as MemberAccessor
        val value: Any? = accessor.getValue(bean)
        // A null getter result writes nothing at all, not even a JSON null.
        if (value == null) {
            return
        }
        if (value is Map<*, *>) {
            // fourth may be null. In that case maps go through the general serializer held in
            // third.
            val mapSerializer = this.fourth as MapSerializer?
            if (mapSerializer == null) {
                (this.third as JsonSerializer<Any?>).serialize(
                    value,
                    gen,
                    provider
                )
                return
            }
            mapSerializer.g(value, gen, provider)
            return
        }
        // A non-map value is reported to the provider first. The exception after it is only
        // reached if that report returns normally.
        provider.j("Value returned by 'any-getter' " + accessor.getName() + "() not java.util.Map but " + value.javaClass.name)
        throw NullPointerException()
    }

    /**
     * Counts the UTF-16 chars of the text built so far, the same measure insertFormatted uses as a
     * span end.
     */
    fun getLength(): Int {
        return (this.third as SpanTextBuilder).text.length
    }

    /**
     * Освобождает кэшированные части, пока их общее число не станет меньше 120.
     */
    fun trimCache() {
        // fourth is the shared lock; callers touching either queue must hold the same object.
        synchronized(this.fourth!!) {
            val primary = this.first as PriorityQueue<*>
            val secondary = this.second as PriorityQueue<*>
            // Primary is drained first, and secondary is touched only if primary runs out before
            // the total drops below 120. For example, 100 in primary and 30 in secondary leaves 89
            // and 30.
            while (secondary.size + primary.size >= 120 && !primary.isEmpty()) {
                (primary.poll() as PagePart).bitmap.recycle()
            }
            while (secondary.size + primary.size >= 120 && !secondary.isEmpty()) {
                (secondary.poll() as PagePart).bitmap.recycle()
            }
        }
    }

    /**
     * Leaves all four slots null. Every method casts its slots without a null check, so they must
     * be set before use.
     */
    constructor()

    /**
     * Needs first to be the recaptcha action, second the auth instance, third the payload string
     * and fourth the callback.
     */
    override fun then(task: Task<Any?>): Any? {
        val action = this.first as RecaptchaAction
        val auth = this.second as FirebaseAuth
        val payload = this.third as String
        val callback = this.fourth as TaskCallback
        // A successful task passes through unchanged; only failures are inspected.
        return if (task.isSuccessful) {
            Tasks.forResult(task.result)
        } else {
            // A failed task is expected to carry an exception, and checkNotNull throws if it does
            // not.
            val exception = Preconditions.checkNotNull(task.exception)
            // Only failures accepted by this check go to the enterprise fallback; all others are
            // logged and returned as failed.
            if (zzadr.zzd(exception)) {
                // Level 4 is Log.INFO, so the fallback is logged only when that tag allows info
                // output.
                if (Log.isLoggable("RecaptchaCallWrapper", 4)) {
                    Log.i(
                        "RecaptchaCallWrapper",
                        "Falling back to recaptcha enterprise flow for action $action"
                    )
                }
                // The client is read and created under the auth lock. A second read under the lock
                // picks up whichever instance ended up stored if two threads race.
                val existing = synchronized(auth) {
                    auth.j
                }
                if (existing == null) {
                    val created = SheetViews(auth.a, auth)
                    synchronized(auth) {
                        auth.j = created
                    }
                }
                val client = synchronized(auth) {
                    auth.j
                }
                val recaptchaTask = client.recaptchaTask(
                    payload,
                    java.lang.Boolean.FALSE,
                    action
                )
                val next = RemoteConfig(payload, client, action, callback)
                // The callback runs on the recaptcha result first, then the remote config
                // continuation with the same payload, action and callback.
                recaptchaTask.continueWithTask(callback).continueWithTask(next)
            } else {
                Log.e(
                    "RecaptchaCallWrapper",
                    "Initial task failed for action ${action}with exception - ${exception.message}"
                )
                // The original exception is passed on unchanged in a task that has already failed.
                Tasks.forException<Any?>(exception)
            }
        }
    }

    /**
     * Применяет спаны для типа узла к тексту начиная с позиции i.
     */
    fun insertFormatted(s: MarkNode, i: Int) {
        // The lookup uses the node's exact runtime class, so a factory registered for a superclass
        // is not found for a subclass.
        val java: Class<out MarkNode> = s.javaClass
        val config = this.first as FragmentCardBinding
        val factory: SpanFactory? =
            (config.spanFactories as SpanFactoryRegistry).factories.get(java) as SpanFactory?
        if (factory != null) {
            val spans: Any? = factory.createSpans(config, this.second as RenderProps)
            val g = this.third as SpanTextBuilder
            val length: Int = g.text.length
            val length2: Int = g.text.length
            // Spans are applied only when i is a valid start strictly before the current end, so
            // an empty range from i to the end is skipped.
            if (length > i && i >= 0 && length <= length2) {
                SpanTextBuilder.setSpans(g, spans, i, length)
            }
        }
    }

    /**
     * Посещает узел через зарегистрированный обработчик или обходит его дочерние узлы.
     */
    fun visit(s: MarkNode) {
        val java: Class<out MarkNode> = s.javaClass
        // fourth must map node classes to handlers. With no handler the node adds nothing itself,
        // and only its children are visited.
        val handler: NodeHandler? = (this.fourth as Map<Any?, *>)[java] as NodeHandler?
        if (handler != null) {
            handler.visit(this, s)
        } else {
            visitChildren(s)
        }
    }

    /**
     * The next sibling is saved before accept, so a visitor that unlinks or moves the current node
     * still continues with the original next node.
     */
    fun visitChildren(s: MarkNode) {
        // A node without children leaves the output unchanged.
        var node: MarkNode? = s.firstChild
        while (node != null) {
            val nextNode: MarkNode? = node.next
            node.accept(this)
            node = nextNode
        }
    }

    /**
     * Сохраняет накопленные элементы под текущим ключом, если они есть.
     */
    fun flushPending() {
        // second is the list created by the two-argument constructor.
        val pending = this.second as ArrayList<*>
        // An empty list is never stored, so an absent key means nothing was collected.
        if (!pending.isEmpty()) {
            ((this.third as AppComponents).entries as HashMap<Any?, Any?>).put(
                this.first as ClusterGroupStore,
                pending
            )
        }
    }

    /**
     * Возвращает обработчик для ключа с индексом i, создавая для него список при необходимости.
     */
    fun openSession(i: Int, classKey: ClassKey, source: SourceRef): ArgumentVisitor {
        val clusterGroupStore: ClusterGroupStore = this.first as ClusterGroupStore
        // Each index gets its own key formed from the group key, "@" and i. For example, key k and
        // index 2 give "k@2"; reusing an index reuses and appends to the same list.
        val memberKey = ClusterGroupStore("${clusterGroupStore.key}@$i")
        val hVar: AppComponents = this.fourth as AppComponents
        var list: MutableList<Any?>? =
            (hVar.entries as HashMap<Any?, Any?>)[memberKey] as MutableList<Any?>?
        if (list == null) {
            list = ArrayList<Any?>()
            (hVar.entries as HashMap<Any?, Any?>)[memberKey] = list
        }
        // The visitor receives the same list object that is stored in entries, not a copy.
        return (hVar.loader as SheetViews).argumentVisitor(classKey, source, list)
    }

}
