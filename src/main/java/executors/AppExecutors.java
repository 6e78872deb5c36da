package executors;

import java.util.concurrent.Executor;

import app.bundle.BackgroundExecutor;

/**
 * Runs each job on the app's background pool (started again when it has been shut down); kind
 * tells the instances apart.
 */
public final class AppExecutors implements Executor {
    public final int kind;

    public AppExecutors(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        // Started before every job, so a job handed over after a shutdown still runs.
        BackgroundExecutor.ensureStarted();
        BackgroundExecutor.execute(command);
    }
}
