/*
 * Owns a coroutine scope tied to the shared background dispatcher and launches blocks into it. The
 * constructor combines a new parent job with that dispatcher, then adds an
 * EmulatorRootExceptionHandler bound to this launcher, and gives each launcher its own
 * TruthProvider.
 */
package app.location;

import concurrency.DispatcherSource;
import concurrency.LaunchedJob;
import concurrency.ScopeBuilders;
import concurrency.StartMode;
import continuations.EmptyContext;
import functions.BusyClickListener;
import scheduling.BackgroundDispatcher;
import scopes.JobScope;

public final class ScopedLauncher {

    public final BackgroundDispatcher dispatcher;
    public final TruthProvider store;
    public volatile JobScope scope;

    /**
     * Starts the block at once in DEFAULT mode with no extra context elements. The volatile scope
     * field is read at call time, so a replaced scope applies to later launches.
     */
    public static LaunchedJob launch(ScopedLauncher scopedLauncher, BusyClickListener block) {
        StartMode start2 = StartMode.DEFAULT;
        return ScopeBuilders.startJob(scopedLauncher.scope, EmptyContext.instance, start2, block);
    }

    public ScopedLauncher() {
        BackgroundDispatcher dispatcher = DispatcherSource.background;
        TruthProvider store = new TruthProvider();
        this.dispatcher = dispatcher;
        this.store = store;
        this.scope = ScopeBuilders.newScope(com.bumptech.glide.c.e0(ScopeBuilders.newParentJob(), this.dispatcher)
                .plus(new EmulatorRootExceptionHandler(this)));
    }
}
