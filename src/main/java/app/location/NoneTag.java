/*
 * Tag that carries no value, in contrast to StringTag.
 */
package app.location;

public final class NoneTag implements Tag {
}
