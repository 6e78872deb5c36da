/*
 * Callable whose call result depends on kind. Kind 0 returns the result of md.a. Kind 1 runs
 * Processor's start-work lambda. Any other kind submits a wrapped task to an executor.
 */
package app.ads;

import androidx.work.impl.Processor;

import app.concurrent.ExecutorHolder;

import app.service.TaskCallback;
import app.util.LibraryLambdas;

import com.inmobi.media.L4_2;
import com.inmobi.media.md;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
	public final int kind;
	public final Object target;
	public final Object items;
	public final Object name;

	/**
	 * Fixes kind at 1 for the Processor branch.
	 */
	public ResultCallable(Processor target, ArrayList items, String name) {
		kind = 1;
		this.target = target;
		this.items = items;
		this.name = name;
	}

	/**
	 * Note the parameter order: name comes before items, the reverse of the field order.
	 */
	public ResultCallable(Object target, Object name, Object items, int kind) {
		this.kind = kind;
		this.target = target;
		this.name = name;
		this.items = items;
	}


	@Override
	public final Object call() {
		return switch (kind) {
			case 0 -> md.a((md) this.target, (String) this.name, (L4_2) this.items);
			// WorkManager's spec lookup when a work run starts, private to Processor.
			case 1 -> LibraryLambdas.call(Processor.class, "lambda$startWork$0", (Processor) this.target, (ArrayList) this.items,
					(String) this.name);
			// Wraps the task and the callback in d, with 18 as its first argument, and submits it.
			// call returns what submit returns, a Future, without waiting for the task to finish.
			default -> {
				ExecutorHolder executor = (ExecutorHolder) target;
				TaskCallback callback = (TaskCallback) items;
				Callable task = (Callable) name;
				com.vungle.ads.internal.d job = new com.vungle.ads.internal.d(18, task, callback);
				yield executor.executorService.submit(job);
			}
		};
	}
}
