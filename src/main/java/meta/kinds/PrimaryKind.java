/*
 * Two singleton kinds, primary and secondary, with no state of their own.
 */
package meta.kinds;

public final class PrimaryKind extends TypeKind {

    public static final PrimaryKind PRIMARY = new PrimaryKind();

    public static final PrimaryKind SECONDARY = new PrimaryKind();
}
