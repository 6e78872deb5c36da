package meta.annotations;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaAnnotation;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import java.util.Collection;

/**
 * Descriptor whose annotations can be found singly by name or listed all together.
 */
public interface AnnotatedDescriptor extends JavaElement {

    JavaAnnotation findAnnotation(FqName identifier);

    Collection getAnnotations();
}
