package app.executors;

/**
 * Singletons the network loading makes sure exist before it queues its file loads; kind tells
 * them apart (20 and 21).
 */
public final class AppExecutors {

    public static AppExecutors appExecutors;

    public static AppExecutors instance;

    /**
     * Final, so an instance keeps the kind it was built with.
     */
    public final int kind;

    public AppExecutors(int kind) {
        this.kind = kind;
    }
}
