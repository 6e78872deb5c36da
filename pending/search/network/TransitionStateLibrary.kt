package search.network

import annotations.AnnotationsHolder
import builtins.HomeTask
import com.google.firebase.components.DependencyCycleException
import components.CityNameComparator
import components.ComponentRecord
import components.ComponentSpecialInject
import components.PurchaseErrorHandler
import descriptors.ClassDescriptorType
import descriptors.ClassifierDescriptor
import descriptors.DebugFragment
import descriptors.SourceRef
import modules.UpsellResultListener
import parameters.LookupContinuation
import resolution.ClassIdResolver
import scopes.PurchaseScreenView
import types.AnnotatedType

/**
 * Library internals that the minified build merged into TransitionState's companion:
 * kotlin-reflect's value parameter copy and supertype scope lookup, and Firebase components'
 * dependency cycle check. No job of the app reaches them; they stay out of the build.
 */
abstract class TransitionStateLibrary {
    companion object {
        // Rebuilds each old value parameter for newOwner with the matching new type. Index,
        // annotations, name, default flag, crossinline, noinline and source are kept from the old
        // parameter.
        @JvmStatic
        fun copyValueParameters(
            newValueParameterTypes: List<AnnotatedType>,
            oldValueParameters: List<LookupContinuation>,
            newOwner: DebugFragment
        ): ArrayList<LookupContinuation> {
            newValueParameterTypes.size
            oldValueParameters.size
            // zip pairs by position and stops at the shorter list, so surplus types or parameters
            // are dropped silently.
            val oldWithDestinations: List<Pair<AnnotatedType, LookupContinuation>> =
                newValueParameterTypes.zip(oldValueParameters)

            // Capacity is the pair count, the smaller of the two sizes: three new types and two
            // old parameters give two results.
            val result: ArrayList<LookupContinuation> =
                ArrayList<LookupContinuation>(oldWithDestinations.size)

            for ((newType, oldParameter) in oldWithDestinations) {
                // The index comes from the old parameter, not from its position in the list, so
                // any gaps or order in the old indices carry over unchanged.
                val index: Int = oldParameter.index
                val annotations: AnnotationsHolder = oldParameter.annotations
                val name = oldParameter.name
                val declaresDefaultValue: Boolean =
                    oldParameter.declaresDefaultValue()
                // The vararg element type is recomputed from the new type, and only for parameters
                // that were vararg before.
                val varargElementType: AnnotatedType? =
                    if (oldParameter.varargElementType != null) UpsellResultListener.moduleOf(
                        newOwner
                    )
                        .builtIns()
                        .arrayElementType(newType)
                    else null
                val source: SourceRef = oldParameter.source
                val isCrossinline: Boolean = oldParameter.isCrossinline
                // Apart from the null second argument, only the owner, the type and the vararg
                // element type come from the new inputs.
                result.add(
                    LookupContinuation(
                        newOwner,
                        null,
                        index,
                        annotations,
                        name,
                        newType,
                        declaresDefaultValue,
                        isCrossinline,
                        oldParameter.isNoinline,
                        varargElementType,
                        source
                    )
                )
            }
            // An empty list on either side gives an empty result.
            return result
        }

        // Builds the component graph from the interfaces each record provides, then peels off
        // nodes nothing depends on. Leftover nodes mean a cycle and raise
        // DependencyCycleException.
        @JvmStatic
        fun checkDependencyGraph(components: ArrayList<ComponentRecord>) {
            val componentMap: Int = components.size
            val graph =
                HashMap<PurchaseErrorHandler, HashSet<CityNameComparator>>(
                    componentMap
                )
            for (componentRecord: ComponentRecord in components) {
                val cityNameComparator: CityNameComparator =
                    CityNameComparator(componentRecord)
                for (componentInject: ComponentSpecialInject in componentRecord.providedInterfaces) {
                    // Records of type 0 are keyed with false and allow only one provider per
                    // interface. Other records are keyed with true and may share a key.
                    val isSet: Boolean = componentRecord.type == 0
                    // Type-0 records get key flag false and all others get true, so a type-0
                    // provider and a non-type-0 provider of the same interface land under
                    // different keys.
                    val purchaseErrorHandler: PurchaseErrorHandler =
                        PurchaseErrorHandler(
                            componentInject,
                            !isSet
                        )
                    if (!graph.containsKey(purchaseErrorHandler)) {
                        graph[purchaseErrorHandler] =
                            HashSet<CityNameComparator>()
                    }
                    // A second provider for a type-0 key throws IllegalArgumentException. For
                    // other keys, providers accumulate.
                    graph[purchaseErrorHandler]?.let { providers ->
                        if (providers.isNotEmpty()) {
                            if (isSet) {
                                throw IllegalArgumentException("Multiple components provide " + componentInject + ".")
                            }
                        }
                        // The first provider of a key is always added. A type-0 record that lists
                        // the same interface twice also throws, because its own node is already in
                        // the set.
                        providers.add(cityNameComparator)
                    }
                }
            }
            // Edges are added only after every provider is registered, so the order of records in
            // the list does not change the graph.
            for (nodes in graph.values) {
                for (node in nodes) {
                    for (dep in node.component.dependencies) {
                        // Only dependencies with injection 0 become edges. The key flag is true
                        // when the dependency type is 2, matching the provider keys built above.
                        if (dep.injection == 0) {
                            val k1: PurchaseErrorHandler =
                                PurchaseErrorHandler(
                                    dep.target,
                                    dep.type == 2
                                )
                            // A dependency that no component provides is skipped, not reported.
                            val depNodes: Set<CityNameComparator> =
                                graph[k1] ?: continue
                            for (n in depNodes) {
                                // Each edge is kept on both ends. Dependencies are walked during
                                // the peel, and dependents count what still points at a node.
                                node.dependencies.add(n)
                                n.dependents.add(node)
                            }
                        }
                    }
                }
            }
            // One node object is shared by every key of its record, so the set holds each record
            // once, however many interfaces it provides.
            val allNodes: MutableSet<CityNameComparator> = HashSet<CityNameComparator>()
            for (nodes in graph.values) {
                allNodes.addAll(nodes)
            }

            // Nodes nothing depends on; peeled off one by one until only cycles remain
            val roots: MutableSet<CityNameComparator> = HashSet<CityNameComparator>()
            for (n in allNodes) {
                if (n.dependents.isEmpty()) {
                    roots.add(n)
                }
            }

            var visitedCount: Int = 0
            // Removing a root drops it from each child's dependents, and a child left with none
            // becomes a root.
            while (!roots.isEmpty()) {
                // Which root a HashSet yields first is unspecified. The final count does not
                // depend on that order.
                val currentRoot: CityNameComparator = roots.iterator().next()
                roots.remove(currentRoot)
                visitedCount++
                for (child in currentRoot.dependencies) {
                    // Dependents sets shrink in place while dependencies sets never change, and
                    // the listing below relies on that.
                    child.dependents.remove(currentRoot)
                    if (child.dependents.isEmpty()) {
                        roots.add(child)
                    }
                }
            }
            // Every component was peeled, so the graph has no cycle.
            if (visitedCount == components.size) {
                return
            }

            // Nodes that still hold both dependents and dependencies after the peel are the ones
            // listed in the exception message.
            val unvisitedModels: ArrayList<ComponentRecord> = ArrayList<ComponentRecord>()
            for (node in allNodes) {
                if (!node.dependents.isEmpty() && !node.dependencies.isEmpty()) {
                    unvisitedModels.add(node.component)
                }
            }

            // The records are printed in array form, such as "[A, B]", using each record's
            // toString.
            throw DependencyCycleException(
                "Dependency cycle detected: " + unvisitedModels.toArray().contentToString()
            )
        }

        // Picks the first non-ignored supertype whose classifier is of kind 1 or 3. Returns its
        // member scope when that is a PurchaseScreenView and recurses from that supertype
        // otherwise. Returns null when no such supertype exists.
        @JvmStatic
        fun findClassDescriptor(descriptor: ClassDescriptorType): PurchaseScreenView? {
            var extension: PurchaseScreenView? = null
            val supertypes: Iterator<*> =
                descriptor.defaultType().typeConstructor().supertypes().iterator()
            var result: ClassDescriptorType? = null
            while (true) {
                if (!supertypes.hasNext()) {
                    result = null
                    break
                }
                // The unchecked cast throws ClassCastException if a supertype is not an
                // AnnotatedType.
                val supertype: AnnotatedType = supertypes.next() as AnnotatedType
                if (!HomeTask.isIgnoredSupertype(supertype)) {
                    val classifier: ClassifierDescriptor? = supertype.typeConstructor().classifier()
                    if (!ClassIdResolver.isOfKind(classifier, 1) &&
                        !ClassIdResolver.isOfKind(classifier, 3)
                    ) {
                        // Other classifiers are skipped; only the first matching supertype is
                        // followed.
                        continue
                    }

                    result = classifier as ClassDescriptorType
                    break
                }
            }
            if (result == null) {
                return null
            }
            val extensions: Any? = result.memberScope()
            if (extensions is PurchaseScreenView) {
                extension = extensions
            }
            // Each recursion climbs one level along the first matching supertype. It stops when a
            // member scope qualifies or when no supertype matches.
            return extension ?: findClassDescriptor(result)
        }
    }
}
