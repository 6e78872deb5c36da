package meta.annotations;

import descriptors.AnnotationInfo;

import routes.RouteIdentifier;

import java.util.Collection;

/**
 * Descriptor whose annotations can be found singly by RouteIdentifier or listed all together.
 */
public interface AnnotatedDescriptor extends Descriptor {

    AnnotationInfo findAnnotation(RouteIdentifier identifier);

    Collection getAnnotations();
}
