/*
 * Empty abstract base that ModifierKind extends; it adds no members.
 */
package meta.kinds;

import app.util2.ObfuscationUtils;

public abstract class BaseKind extends ObfuscationUtils {
}
