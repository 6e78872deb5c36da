/*
 * Builds two shared qualifier holders once in the companion, for the JVM enhanced-nullability and
 * enhanced-mutability annotation names.
 */
package prironia

import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import S6.AnnotationQualifierHolder

abstract class EnhancementAnnotations {
    companion object {
        val nullabilityAnnotation =
            AnnotationQualifierHolder(JvmAnnotationNames.ENHANCED_NULLABILITY_ANNOTATION)
        val mutabilityAnnotation =
            AnnotationQualifierHolder(JvmAnnotationNames.ENHANCED_MUTABILITY_ANNOTATION)

    }


}
