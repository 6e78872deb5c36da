/*
 * Two stateless singletons marking a type as nullable or not null.
 */
package meta.kinds;

import app.util2.ObfuscationUtils;

public final class NullabilityKind extends ObfuscationUtils {

    public static final NullabilityKind NULLABLE = new NullabilityKind();

    public static final NullabilityKind NOT_NULL = new NullabilityKind();
}
