/*
 * Runs each task immediately on the calling thread, so its exceptions reach execute's caller.
 */
package app.location;

import java.util.concurrent.Executor;

public final class DirectExecutor2 implements Executor {

    public static final DirectExecutor2 INSTANCE = new DirectExecutor2();

    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
