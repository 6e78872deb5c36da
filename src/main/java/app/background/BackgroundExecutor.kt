package app.background

/**
 * The shared background pool (app.bundle.BackgroundExecutor) under the name these callers use;
 * init and prepare start it again when it has been shut down.
 */
object BackgroundExecutor {
    @JvmStatic
    fun ensureStarted() = app.bundle.BackgroundExecutor.ensureStarted()

    @JvmStatic
    fun execute(task: Runnable) = app.bundle.BackgroundExecutor.execute(task)
}
