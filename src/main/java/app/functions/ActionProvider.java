package app.functions;

import kotlin.jvm.functions.Function0;

/**
 * A value made on demand: Kotlin's no-argument function type, under the name the consent dispatch
 * class casts to.
 */
public interface ActionProvider extends Function0<Object> {
}
