package prironia

import app.signature.QualifierNames
import S6.AnnotationQualifierHolder

/**
 * Shared qualifier holders for the enhanced nullability and mutability annotation names.
 */
abstract class EnhancementAnnotations {
    companion object {
        val nullabilityAnnotation =
            AnnotationQualifierHolder(QualifierNames.ENHANCED_NULLABILITY_ANNOTATION)
        val mutabilityAnnotation =
            AnnotationQualifierHolder(QualifierNames.ENHANCED_MUTABILITY_ANNOTATION)

    }


}
