package app.config

import android.util.Log
import annotationdata.AnnotationDescriptor
import collect.Sources
import collect.Tables
import collections.Iterables
import collections.Lists
import collections.Maps
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzadr
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import components.ComponentLambda
import components.DeserializationComponents
import constants.ArrayValue
import constants.ClassLiteral
import continuations.TokenContinuation
import core.ActiveResource
import core.BackgroundThreadFactory
import core.ChangeAccumulator
import core.ResourceKey
import core.ResourceListener
import core.ResourceReference
import defaults.Markers
import descriptors.ClassDescriptor
import descriptors.ClassRequest
import descriptors.DescriptorLambda
import descriptors.ModuleDescriptor
import deserialization.DeclarationDescriptor
import deserialization.DeserializedClass
import deserialization.EnumEntryComputation
import filter.ChildSource
import holders.ValueHolder
import indexing.IndexedFilter
import java.io.Closeable
import java.lang.ref.ReferenceQueue
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import metadata.NameResolver
import naming.ClassId
import naming.Name
import paths.Path
import proto.EnumEntryProto
import query.QueryParams
import recaptcha.TokenProvider
import resolve.NameLookup
import runners.TaskRunnable
import snapshot.ChildKey
import snapshot.EmptyNode
import snapshot.Index
import snapshot.IndexedNode
import snapshot.NamedNode
import snapshot.Node
import storage.LazyStorageValue
import storage.MemoizedFunction
import storage.StorageManager
import visiting.AnnotationVisitor

/**
 * Four untyped slots whose meaning depends on the constructor used: a remote config wrapper,
 * an active resource cache, a ranged node filter, an annotation argument visitor, an enum entry
 * lookup and a token refresh continuation.
 */
//
// Library internals that the minified build merged into RemoteConfig: Glide's active resources,
// a Firebase Realtime Database range filter, kotlin-reflect annotation and enum-entry helpers and
// a Firebase Auth recaptcha token continuation. No job of the app reaches them; they stay out of
// the build.
class RemoteConfigLibrary : ArgumentVisitor, Continuation<Any?, Any?>, NodeFilter {
    /**
     * primary is the only read-only slot and is fixed by the constructor. The other three may be
     * reassigned later, as isRepeated does.
     */
    @JvmField
    val primary: Any?

    @JvmField
    var secondary: Any? = null

    @JvmField
    var quaternary: Any? = null

    @JvmField
    var tertiary: Any? = null

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }

    /**
     * findClass looks up through quaternary, built from DescriptorLambda kind 0. Tertiary is built
     * from kind 1.
     */
    constructor(storageManager: StorageManager, module: ModuleDescriptor) {
        primary = storageManager
        secondary = module
        // Both memoized functions capture this before the constructor returns. They must not be
        // invoked until construction is complete.
        tertiary = storageManager.createMemoizedFunction(DescriptorLambda(this, 1))
        quaternary = storageManager.createMemoizedFunction(DescriptorLambda(this, 0))
    }

    /**
     * Kind 1 fills the map and the reference queue before execute. This way the background
     * TaskRunnable sees every slot already set.
     */
    constructor(kind: Int) {
        // Only kinds 1, 9 and 11 are accepted. Kind 1 starts its background thread immediately,
        // inside the constructor.
        when (kind) {
            1 -> {
                val executor = Executors.newSingleThreadExecutor(BackgroundThreadFactory())
                secondary = HashMap<Any?, Any?>()
                tertiary = ReferenceQueue<Any?>()
                primary = executor
                executor.execute(TaskRunnable(this, 5))
            }
            9 -> {
                primary = ArrayList<Any?>()
                secondary = ArrayList<Any?>()
                tertiary = ArrayList<Any?>()
                quaternary = Markers.NONE
            }
            11 -> {
                val source = Sources.DEFAULT
                secondary = Tables.create()
                tertiary = Tables.create()
                quaternary = Tables.create()
                primary = source
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    /**
     * Range filter. Primary wraps the index in an IndexedFilter, tertiary holds the start post and
     * quaternary the end post. With no start, the range opens at NamedNode.MIN. A missing start
     * name becomes MIN_KEY. With no end value, the range closes at the index's max post. A missing
     * end name becomes MAX_KEY.
     */
    constructor(params: QueryParams) {
        val index = params.index
        primary = IndexedFilter(index, 25)
        secondary = index
        val startPost: NamedNode
        if (params.hasStart()) {
            if (!params.hasStart()) {
                throw IllegalArgumentException("Cannot get index start name if start has not been set")
            }
            var startName = params.startName
            if (startName == null) {
                startName = ChildKey.MIN_KEY
            }
            val startIndex = params.index
            if (!params.hasStart()) {
                throw IllegalArgumentException("Cannot get index start value if start has not been set")
            }
            startPost = startIndex.makePost(startName, params.startValue)
        } else {
            startPost = NamedNode.MIN
        }
        tertiary = startPost
        val endValue = params.endValue
        val endPost: NamedNode
        if (endValue != null) {
            if (endValue == null) {
                throw IllegalArgumentException("Cannot get index end name if start has not been set")
            }
            var endName = params.endName
            if (endName == null) {
                endName = ChildKey.MAX_KEY
            }
            val endIndex = params.index
            if (endValue == null) {
                throw IllegalArgumentException("Cannot get index end value if start has not been set")
            }
            endPost = endIndex.makePost(endName, endValue)
        } else {
            endPost = params.index.maxPost()
        }
        quaternary = endPost
    }

    constructor(closeable: Closeable) {
        primary = closeable
    }

    /**
     * The visitor goes in primary so the visit methods can forward to it. The same visitor goes in
     * secondary so visitEnd can close it.
     */
    constructor(visitor: AnnotationVisitor, holder: ValueHolder, values: ArrayList<*>) {
        secondary = visitor
        tertiary = holder
        quaternary = values
        primary = visitor
    }

    /**
     * Enum entries are keyed by resolved name. LinkedHashMap keeps proto order, and the capacity
     * is never below 16. Primary is assigned only after the map is filled.
     */
    constructor(classDescriptor: DeserializedClass) {
        quaternary = classDescriptor
        val entries: Iterable<*> = classDescriptor.classProto.enumEntryList
        val capacity = Maps.capacity(Iterables.sizeOrDefault(entries, 10))
        val map: MutableMap<Any?, Any?> = LinkedHashMap(if (capacity < 16) 16 else capacity)
        for (entry in entries) {
            // When two entries resolve to the same name, the later entry replaces the earlier one.
            // The key keeps the position of its first insertion.
            map[NameLookup.getName(classDescriptor.context.nameResolver as NameResolver, (entry as EnumEntryProto).nameId)] = entry
        }
        // The lazy values below capture this, but they are only created once primary holds the
        // filled map.
        primary = map
        val descriptor = quaternary as DeserializedClass
        secondary = (descriptor.context.components as DeserializationComponents).storageManager
            .createLazyValue(EnumEntryComputation(0, this, descriptor))
        val storageManager = ((quaternary as DeserializedClass).context.components as DeserializationComponents).storageManager
        val computation = ComponentLambda(this, 1)
        tertiary = LazyStorageValue(storageManager, computation, 0)
    }

    /**
     * Replacing a key detaches the old reference's resource. A later cleanupReference on that old
     * reference then finds no resource and reports no release.
     */
    @Synchronized
    fun activate(key: ResourceKey, resource: ActiveResource) {
        // This needs the kind-1 constructor. Here tertiary must hold the ReferenceQueue and
        // secondary the map; any other slot contents make the casts throw.
        val ref = ResourceReference(key, resource, tertiary as ReferenceQueue<Any?>)
        val previous = (secondary as HashMap<Any?, Any?>).put(key, ref) as ResourceReference?
        if (previous != null) {
            previous.resource = null
            previous.clear()
        }
    }

    fun duplicate(): RemoteConfigLibrary {
        // The copy holds the same Closeable instance, not a new one. Its other three slots stay
        // null.
        return RemoteConfigLibrary(primary as Closeable)
    }

    override fun indexedFilter(): IndexedFilter {
        return primary as IndexedFilter
    }

    /**
     * Map removal happens under the lock, but the listener is called outside it. Nothing is
     * reported for non-cacheable references or ones whose resource was already detached.
     */
    fun cleanupReference(ref: ResourceReference) {
        val resource = synchronized(this) {
            (secondary as HashMap<Any?, Any?>).remove(ref.key)
            if (!ref.isCacheable) {
                return
            }
            ref.resource ?: return
        }
        // quaternary must hold the ResourceListener before any reference is cleaned up, or this
        // cast throws.
        val active = ActiveResource(resource, true, false, ref.key, quaternary as ResourceListener)
        (quaternary as ResourceListener).onResourceReleased(ref.key, active)
    }

    fun findClass(classId: ClassId, typeArguments: List<*>): ClassDescriptor {
        val request = ClassRequest(classId, typeArguments)
        return (quaternary as MemoizedFunction).invoke(request) as ClassDescriptor
    }

    /**
     * Priority changes never alter the snapshot.
     */
    override fun updatePriority(oldSnap: IndexedNode, newPriority: Node): IndexedNode {
        // The very same IndexedNode instance is returned, so callers can compare by identity.
        return oldSnap
    }

    override fun getIndex(): Index {
        return secondary as Index
    }

    /**
     * Closes the nested visitor first. It then wraps the descriptor collected in quaternary as an
     * ArrayValue on the holder.
     */
    override fun visitEnd() {
        (secondary as AnnotationVisitor).visitEnd()
        ((tertiary as ValueHolder).values as ArrayList<Any?>)
            .add(ArrayValue(Lists.single(quaternary as ArrayList<*>) as AnnotationDescriptor))
    }

    override fun visitAnnotation(classId: ClassId, name: Name): ArgumentVisitor? {
        return (primary as AnnotationVisitor).visitAnnotation(classId, name)
    }

    override fun visitClassLiteral(name: Name, value: ClassLiteral) {
        (primary as AnnotationVisitor).visitClassLiteral(name, value)
    }

    override fun visit(name: Name, value: Any?) {
        (primary as AnnotationVisitor).visit(name, value)
    }

    override fun visitArray(name: Name): ArrayVisitor? {
        return (primary as AnnotationVisitor).visitArray(name)
    }

    override fun visitEnum(name: Name, enumClassId: ClassId, entryName: Name) {
        (primary as AnnotationVisitor).visitEnum(name, enumClassId, entryName)
    }

    /** Returns true when the name was already seen; remembers it otherwise. */
    fun isRepeated(name: String): Boolean {
        // The first two distinct names live in secondary and tertiary, so no set is allocated. The
        // set is built only on a third distinct name and is seeded with the first two. For
        // example, "a", "b", "a", "c" returns false, false, true, false, leaving the set {a, b,
        // c}.
        val first = secondary as String?
        if (first == null) {
            secondary = name
            return false
        }
        if (name == first) {
            return true
        }
        val second = tertiary as String?
        if (second == null) {
            tertiary = name
            return false
        }
        if (name == second) {
            return true
        }
        // This relies on quaternary being null or a HashSet. It fits instances whose other slots
        // start null, such as the four-argument constructor with null values.
        if ((quaternary as HashSet<String?>?) == null) {
            val set = HashSet<String?>(16)
            quaternary = set
            // The set is seeded before name is added, so a third distinct name still returns
            // false.
            set.add(secondary as String?)
            (quaternary as HashSet<String?>).add(tertiary as String?)
        }
        return !(quaternary as HashSet<String?>).add(name)
    }

    /**
     * A retry happens only for a failed task whose exception passes zzadr.zzc. It forces a token
     * refresh for the tenant in primary and chains the continuation in quaternary. A failed task
     * without an exception throws in checkNotNull. Every other task is returned unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful && zzadr.zzc(Preconditions.checkNotNull(task.exception))) {
            // 4 is the value of Log.INFO, matching the Log.i call below. A null tenant is printed
            // as "null".
            val loggable = Log.isLoggable("RecaptchaCallWrapper", 4)
            val tenant = primary as String?
            if (loggable) {
                Log.i(
                    "RecaptchaCallWrapper",
                    "Invalid token - Refreshing Recaptcha Enterprise config and fetching new token for tenant " + tenant
                )
            }
            val forceRefresh = true
            val action = tertiary as RecaptchaAction?
            return (secondary as TokenProvider).getToken(tenant, forceRefresh, action)
                .continueWithTask(quaternary as TokenContinuation)
        }
        return task
    }

    override fun filtersNodes(): Boolean {
        return true
    }

    /**
     * Walks the parent chain through primary. It is true if any level's secondary equals the
     * descriptor.
     */
    fun containsDescriptor(descriptor: DeclarationDescriptor): Boolean {
        // Recursion goes one level per parent, so a chain of n instances takes up to n calls. A
        // level with a null secondary never matches and defers to its parent.
        if ((secondary as DeclarationDescriptor?) != descriptor) {
            val parent = primary as RemoteConfigLibrary?
            if (parent == null || !parent.containsDescriptor(descriptor)) {
                return false
            }
        }
        return true
    }

    /**
     * A leaf becomes an empty node. Otherwise priority is stripped and children outside the range
     * are set empty. The wrapped filter is updated, but the locally filtered node is what gets
     * returned.
     */
    override fun updateFullNode(oldSnap: IndexedNode, newSnap: IndexedNode, accumulator: ChangeAccumulator?): IndexedNode {
        val filtered: IndexedNode
        if (newSnap.node.isLeafNode()) {
            // A leaf result keeps no value at all, and it is indexed by this filter's own index
            // instead of newSnap's.
            filtered = IndexedNode(EmptyNode.EMPTY, secondary as Index)
        } else {
            // newSnap's sort index and children are kept; only the priority is cleared before the
            // range check.
            var result = IndexedNode(newSnap.node.withPriority(EmptyNode.EMPTY), newSnap.sortIndex, newSnap.children)
            for (child in newSnap) {
                if (!matches(child)) {
                    result = result.withChild(child.name, EmptyNode.EMPTY)
                }
            }
            filtered = result
        }
        (primary as IndexedFilter).updateFullNode(oldSnap, filtered, accumulator)
        return filtered
    }

    /** Whether the node lies between the start and end posts of the range. */
    fun matches(node: NamedNode): Boolean {
        // Both bounds are inclusive. A node equal to either post matches.
        val index = secondary as Index
        // Both comparisons use this filter's index. The start post is compared first, then the end
        // post.
        return index.compare(tertiary as NamedNode, node) <= 0 && index.compare(node, quaternary as NamedNode) <= 0
    }

    override fun updateChild(
        snap: IndexedNode,
        key: ChildKey,
        newChild: Node,
        affectedPath: Path,
        source: ChildSource,
        accumulator: ChangeAccumulator?
    ): IndexedNode {
        // A child outside the range is passed to the wrapped filter as EmptyNode.
        val child = if (!matches(NamedNode(key, newChild))) EmptyNode.EMPTY else newChild
        return (primary as IndexedFilter).updateChild(snap, key, child, affectedPath, source, accumulator)
    }

}
