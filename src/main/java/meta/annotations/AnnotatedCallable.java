/*
 * Marker interface: a callable element with AnnotatedDescriptor's annotation lookup, adding no
 * members.
 */
package meta.annotations;

public interface AnnotatedCallable extends AnnotatedDescriptor {
}
