/*
 * Nine stateless singletons, one per visibility level, including local, anonymous, file and
 * unknown; none carries data, so each stands only for its own reference.
 */
package meta.kinds;

public final class VisibilityKind extends ValueKind {

    public static final VisibilityKind PUBLIC = new VisibilityKind();

    public static final VisibilityKind PRIVATE = new VisibilityKind();

    public static final VisibilityKind PROTECTED = new VisibilityKind();

    public static final VisibilityKind INTERNAL = new VisibilityKind();

    public static final VisibilityKind LOCAL = new VisibilityKind();

    public static final VisibilityKind ANONYMOUS = new VisibilityKind();

    public static final VisibilityKind PACKAGE = new VisibilityKind();

    public static final VisibilityKind FILE = new VisibilityKind();

    public static final VisibilityKind UNKNOWN = new VisibilityKind();
}
