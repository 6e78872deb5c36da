/*
 * Four stateless singletons, one per modifier; as none holds data, each stands only for its own
 * reference.
 */
package meta.kinds;

public final class ModifierKind extends BaseKind {

    public static final ModifierKind OPEN = new ModifierKind();

    public static final ModifierKind FINAL = new ModifierKind();

    public static final ModifierKind ABSTRACT = new ModifierKind();

    public static final ModifierKind SEALED = new ModifierKind();
}
