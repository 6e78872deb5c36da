package app.util

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

/**
 * Adds a listener that takes a task of any result type to a task whose result type is not known
 * here (Task<*>), as the task helpers of this package do.
 */
@Suppress("UNCHECKED_CAST")
fun Task<*>.addOnCompleteListener(executor: Executor, listener: OnCompleteListener<*>): Task<*> =
    (this as Task<Any?>).addOnCompleteListener(executor, listener as OnCompleteListener<Any?>)
