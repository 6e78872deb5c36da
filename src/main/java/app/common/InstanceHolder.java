package app.common;

import android.content.Context;

import java.util.function.Function;

/**
 * Hands out the one instance of a helper that needs a context to be made; the four methods are
 * the names its callers use for the same thing.
 */
public final class InstanceHolder<T> {

    private final Function<Context, T> source;

    /**
     * The holder keeps no instance of its own: each of the four methods runs source again with the
     * caller's context.
     */
    public InstanceHolder(Function<Context, T> source) {
        this.source = source;
    }

    public T get(Context context) {
        return source.apply(context);
    }

    public T getInstance(Context context) {
        return source.apply(context);
    }

    public T resolve(Context context) {
        return source.apply(context);
    }

    public T forActivity(Context context) {
        return source.apply(context);
    }
}
