/*
 * Empty abstract base that VisibilityKind extends, with no members.
 */
package meta.kinds;

import app.util2.ObfuscationUtils;

public abstract class ValueKind extends ObfuscationUtils {
}
