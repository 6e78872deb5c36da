/*
 * Creates the top-level main dispatcher once, during static initialization. It checks through
 * ServiceLoader that at least one MainDispatcherFactory provider is present, then wraps a handler
 * built for Android's main looper in a HandlerDispatcher. If either check fails, initialization is
 * aborted.
 */
package app.coroutines.main

import android.os.Looper
import app.coroutines.android.HandlerDispatcher
import app.coroutines.android.HandlerFactory
import java.util.ServiceLoader
import kotlinx.coroutines.internal.MainDispatcherFactory

// Initialized in module's static initializer
@JvmField
val mainDispatcher: HandlerDispatcher = run {
    @Suppress("UNUSED_VARIABLE")
    val systemProps = SystemProps.value
    // The property is read, but both settings end up using the ServiceLoader below
    val fastServiceLoader = try {
        System.getProperty("kotlinx.coroutines.fast.service.loader")
    } catch (e: SecurityException) {
        // A SecurityException is treated like an unset property.
        null
    }
    fastServiceLoader?.toBoolean()
    // Draining the iterator into a list instantiates every provider found through the factory
    // interface's own class loader.
    val factories = ServiceLoader.load(
        MainDispatcherFactory::class.java,
        MainDispatcherFactory::class.java.classLoader
    ).iterator().asSequence().toList()

    factories.firstOrNull()
        ?: throw IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")
    val mainLooper = Looper.getMainLooper()
        ?: throw IllegalStateException("The main looper is not available")
    HandlerDispatcher(HandlerFactory.create(mainLooper))
}
