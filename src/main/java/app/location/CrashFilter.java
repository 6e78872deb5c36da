package app.location;

import kotlin.jvm.functions.Function1;

/** Rethrows an uncaught exception unless the filter reports it as handled. */
public final class CrashFilter implements Thread.UncaughtExceptionHandler {

    public final Function1<Object, Object> filter;

    public CrashFilter(Function1<Object, Object> adRequest2) {
        this.filter = adRequest2;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        // The filter must return a Boolean; true means handled and the error is dropped.
        if (!((Boolean) this.filter.invoke(error)).booleanValue()) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
