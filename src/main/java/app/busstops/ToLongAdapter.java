/*
 * Adapts a DispatchFunction to ToLongFunction by invoking it and unboxing the result through
 * Number.longValue. A non-Number result throws ClassCastException, and null throws
 * NullPointerException.
 */
package app.busstops;

import java.util.function.ToLongFunction;

import app.places.ui.DispatchFunction;

public final class ToLongAdapter implements ToLongFunction<Object> {
    public final DispatchFunction function;

    public ToLongAdapter(DispatchFunction function) {
        this.function = function;
    }

    @Override
    public final long applyAsLong(Object obj) {
        return ((Number) function.invoke(obj)).longValue();
    }
}
