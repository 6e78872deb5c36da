package app.location;

import functions.AdRequest2;

/** Rethrows an uncaught exception unless the filter reports it as handled. */
public final class CrashFilter implements Thread.UncaughtExceptionHandler {

    public final AdRequest2 filter;

    public CrashFilter(AdRequest2 adRequest2) {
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
