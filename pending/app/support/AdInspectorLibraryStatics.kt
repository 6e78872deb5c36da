package app.support

import filesystem.PathDefaults
import functions.TypeFunctions
import helpers.ExceptionUtils
import paths.NotificationOnboardingHolder
import paths.PurchaseClickListener
import shared.BannerAdController
import app.tooltip.TooltipManager
import text.StringUtils2
import descriptors.TypeContext
import erasure.ErasureAttributes
import types.AnnotatedType
import types.BuiltInNames
import types.LocationDao
import types.PruneStatement
import kotlin.NoWhenBranchMatchedException
import kotlin.math.max
import kotlin.math.min

/**
 * Library helpers that were kept with AdInspectorCallback: a resource-path filter, a clamped
 * buffer factory and a type-parameter erasure step.
 */
object AdInspectorLibraryStatics {
        /**
         * True for every entry whose name lacks the .class suffix, so only class files are
         * rejected.
         */
        @JvmStatic
        fun isNonClassEntry(entry: PurchaseClickListener): Boolean {
            // Read only for its side effect of initializing PathDefaults
            @Suppress("UNUSED_VARIABLE")
            val root = PathDefaults.root
            // The match ignores case, so "A.CLASS" also counts as a class entry.
            return !StringUtils2.endsWith(entry.name(), ".class", true)
        }

        /**
         * The size is clamped to 4096..1048576: 100 gives 4096, 50000 stays 50000, and 2000000
         * gives 1048576.
         */
        @JvmStatic
        fun createBuffer(size: Int): BannerAdController {
            // A fresh adapter is made on each call, so no two buffers share one.
            val adapter = NotificationOnboardingHolder()

            return BannerAdController(adapter, min(1048576, max(4096, size)))
        }

        /**
         * typeParameterUpperBoundEraser is never read. The result depends only on the context
         * kind, the attribute mode and whether upperBound's constructor has type parameters.
         */
        @JvmStatic
        fun eraseTypeParameter(
            typeContext: TypeContext,
            typeAttr: ErasureAttributes,
            @Suppress("UNUSED_PARAMETER") typeParameterUpperBoundEraser: TooltipManager,
            upperBound: AnnotatedType
        ): PruneStatement {
            // Non-fixed attributes switch to mode 1 before their ordinal selects the branch.
            val attr = if (typeAttr.isFixed) typeAttr else typeAttr.withMode(1)
            // Ordinals 0 and 1 share one branch. Ordinal 2 keeps upperBound as given, and any
            // other ordinal throws.
            return when (ExceptionUtils.ordinalOf(attr.mode)) {
                0, 1 -> {
                    // Context kinds 1 and 3 take the projection path; kind 2 uses the context's
                    // default bound.
                    if (when (typeContext.kind()) {
                            // Any kind other than 1, 2 or 3 throws.
                            1, 3 -> true
                            2 -> false
                            else -> throw null!!
                        }
                    ) {
                        // An upper bound whose constructor has type parameters is wrapped with 3;
                        // otherwise the default projection is used.
                        if (upperBound.getConstructor().parameters.isNotEmpty()) {
                            LocationDao(3, upperBound)
                        } else {
                            BuiltInNames.defaultProjection(typeContext, attr)
                        }
                    } else {
                        LocationDao(1, TypeFunctions.of(typeContext).defaultBound())
                    }
                }

                2 -> LocationDao(1, upperBound)
                else -> throw NoWhenBranchMatchedException()
            }
        }
}
