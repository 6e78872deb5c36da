/*
 * Implements many unrelated callback interfaces in one class, and the constructor's variant picks
 * the branch inside apply, createComponent and both then overloads. The other callbacks ignore
 * variant: onValue forwards the paid state to analytics, onComplete records the anonymous sign-in
 * result, onApplyWindowInsets pads a view, and provideObjectInputStream wraps a stream. The only
 * state it touches outside itself is d.a and the process-wide ProviderHolder.instance.
 */
package com.melvovio.isubway.app

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.subscription2.StringCallback
import tabs.TabListener
import app.ui.callback.ValueConsumer
import app.ui.callback.ValueProvider
import session.SessionHolder
import events.Events
import protocol.ProtocolMessage
import com.bumptech.glide.d
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.perf.FirebasePerfRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.database.DatabaseRegistrar
import com.melvovio.analytics.AnalyticsManager
import com.vungle.ads.internal.util.FileUtility
import com.vungle.ads.internal.util.ObjectStreams
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.util.concurrent.ScheduledExecutorService
import binding.LineBinding
import logging.Logger2
import versions.ProviderHolder
import versions.VersionEntry
import versions.VersionPublisher
import components.ComponentCreator
import components.Qualifier
import executors.UiThreadExecutor
import transport.ByteTransformer

class InsetsListener(val variant: Int)
: StringCallback, FileUtility.ObjectInputStreamProvider, OnApplyWindowInsetsListener, Continuation<Any?, Any?>, ByteTransformer, ComponentCreator, ValueConsumer, OnCompleteListener<Any?>, SuccessContinuation<Any?, Any?>, TabListener {

	// Report the paid state as a user property
	override fun onValue(value: String) {
		AnalyticsManager.getInstance().updateUserProperty("Paid_State", value)
	}

	override fun apply(input: Any?): Any? { when (variant) {
	// Variant 5 encodes an Events value through the session data holder into an in-memory buffer;
	// if encodeTo throws IOException, the bytes written before the failure are returned, which may
	// be an empty array.
	5 -> {	val obj = input as Events
		val mgr = SessionHolder.getDataHolder()
		val encodeBuf: java.io.ByteArrayOutputStream = java.io.ByteArrayOutputStream()
		try {
			mgr.encodeTo(obj, encodeBuf)
		} catch (e: IOException) {
		}
		val nativeData: ByteArray = encodeBuf.toByteArray()
		return nativeData
	}
	else-> {
		// Every other variant expects a ProtocolMessage and returns its byte form; any other input
		// type fails the cast.
		val proto = input as ProtocolMessage
		return proto.toByteArray()
	}
} }

	override fun provideObjectInputStream(stream: InputStream): ObjectInputStream {
		return ObjectStreams.create(stream)
	}

	override fun consume(c: ValueProvider) {}
	/**
	 * Variants 6 and 8 to 12 return a fixed service or executor, the three executor ones cast to
	 * ScheduledExecutorService; every other variant, 7 included, builds a VersionPublisher.
	 */
	override fun createComponent(container: LineBinding): Any? { return when (variant) {
	11 -> UiThreadExecutor.INSTANCE
	12 -> DatabaseRegistrar.createDatabaseComponent(container)
	10 -> ExecutorsRegistrar.LITE_EXECUTOR.get() as ScheduledExecutorService
	9 -> ExecutorsRegistrar.BLOCKING_EXECUTOR.get() as ScheduledExecutorService
	8 -> ExecutorsRegistrar.BG_EXECUTOR.get() as ScheduledExecutorService
	6 -> FirebasePerfRegistrar.providesFirebasePerformance(container)
	else-> {
		// Collects every VersionEntry registered in the container, which may be none.
		val entries = container.getAll(Qualifier.of(VersionEntry::class.java))
		// lazily create the shared registry with double-checked locking
		var registrar = ProviderHolder.instance
		if (registrar == null) {
			synchronized(ProviderHolder::class.java) {
				// Read again under the lock because another thread may have created the registry
				// between the first check and entering the block; without this two registries
				// could be created.
				registrar = ProviderHolder.instance
				if (registrar == null) {
					registrar = ProviderHolder(0)
					ProviderHolder.instance = registrar
				}
			}
		}
		VersionPublisher(entries, registrar)
	}
} }
	/**
	 * On success the current user's uid, or null when no user is signed in, is stored in d.a; on
	 * failure only the exception is logged and d.a keeps its value.
	 */
	override fun onComplete(task: Task<Any?>) {
		if(task.isSuccessful()){
			val auth: FirebaseAuth = FirebaseAuth.getInstance()
			val userUUID: FirebaseUser? = auth.getCurrentUser()
			var id: String? = null
			if (userUUID != null) {
				id = userUUID.getUid()
			}
			d.a = id
			Logger2.debug("d", "signInAnonymously:success id = $id")
		} else {
			Logger2.error("d", "signInAnonymously:failure", task.getException())
		}

	}

	override fun onReset() {}
	override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
		// Get the insets for the status bar and the navigation bar
		val systemBars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
		// Apply padding to the root view to prevent the content from being hidden behind the bars
		v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
		// Return WindowInsetsCompat.CONSUMED so the insets are not passed on to other views.
		return WindowInsetsCompat.CONSUMED
	}

	/**
	 * All three branches return an already completed task with a null result, so the chain
	 * continues at once.
	 */
	override fun then(result: Any?): Task<Any?> { return when (variant) {
	17 -> {
		Tasks.forResult(null)
	}
	16 -> {
		Tasks.forResult(null)
	}
	else-> {
		Tasks.forResult(null)
	}
} }

	/**
	 * Variant 3 yields 403 and every other variant -1, whatever the task's outcome.
	 */
	override fun then(task: Task<Any?>): Any? { return when (variant) {
	3 -> 403
	else-> -1
} }

}
