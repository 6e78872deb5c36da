/*
 * Base for zero-argument function objects, fixing the Lambda arity at 0.
 */
package app.coroutines.main

import kotlin.jvm.internal.Lambda

public abstract class FunctionBase<out R> protected constructor() : Lambda<R>(0), () -> R
