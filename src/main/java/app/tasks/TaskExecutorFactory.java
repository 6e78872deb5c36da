/*
 * Provider that builds a new TaskExecutor on each get call. It pulls each dependency from its own
 * provider at that moment, so every call yields a distinct executor instance.
 */
package app.tasks;

import app.ui.BoardViewHolder;

import app.backend.TaskQueue;

import app.scheduling.WorkScheduler;

import app.scheduler.SchedulerHolder;

import app.time.Clock;


import app.provider.Provider;

import java.util.concurrent.Executor;

public final class TaskExecutorFactory implements Provider {
	public final Provider executorProvider;
	public final Provider queueProvider;
	/**
	 * Although declared as a BoardViewHolder, its get result is cast to Clock below.
	 */
	public final BoardViewHolder clockProvider;
	public final Provider schedulerProvider;
	public final Provider storeProvider;

	public TaskExecutorFactory(Provider executorProvider, Provider queueProvider, BoardViewHolder clockProvider,
								Provider schedulerProvider, Provider storeProvider) {
		this.executorProvider = executorProvider;
		this.queueProvider = queueProvider;
		this.clockProvider = clockProvider;
		this.schedulerProvider = schedulerProvider;
		this.storeProvider = storeProvider;
	}

	@Override
	public final Object get() {
		// The arguments follow TaskExecutor's constructor order: executor, queue, clock,
		// scheduler, store. Any provider returning another type throws ClassCastException here,
		// and no executor is built.
		return new TaskExecutor(
				((Executor) executorProvider.get()),
				((TaskQueue) queueProvider.get()),
				((Clock) clockProvider.get()),
				((WorkScheduler) schedulerProvider.get()),
				((SchedulerHolder) storeProvider.get())
		);
	}
}
