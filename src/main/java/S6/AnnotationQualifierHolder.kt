package S6

import kotlin.reflect.jvm.internal.impl.name.FqName

/**
 * Annotations that hold just the one synthetic annotation named fqName.
 */
class AnnotationQualifierHolder(@JvmField val fqName: FqName)
