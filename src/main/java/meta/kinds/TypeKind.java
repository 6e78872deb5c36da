/*
 * Empty abstract base that PrimaryKind extends, with no members.
 */
package meta.kinds;

import app.util2.ObfuscationUtils;

public abstract class TypeKind extends ObfuscationUtils {
}
