package executor

/**
 * The shared background pool (app.bundle.BackgroundExecutor) under the name these callers use;
 * init and prepare start it again when it has been shut down.
 */
object BackgroundExecutor {
    @JvmStatic
    fun execute(task: Runnable) = app.bundle.BackgroundExecutor.execute(task)

    @JvmStatic
    fun prepare() = app.bundle.BackgroundExecutor.ensureStarted()
}
