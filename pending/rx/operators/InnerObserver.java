/*
 * Adapts Maybe and Completable terminal signals to a parent chosen by kind. Kind 0 keeps its
 * upstream Disposable in its own atomic slot and lets at most one terminal signal reach a
 * MaybeObserver. Kind 1 feeds results into a FlatMapSubscriber's merge, where the parent's own
 * integer acts as a drain guard: the thread that moves it from 0 to 1 may emit directly, and every
 * other thread queues its value and leaves draining to that thread. For kind 2 and any other kind,
 * onComplete and onError go to an InnerSubscriber or an InnerMaybeObserver, while onSuccess for
 * every non-zero kind uses the FlatMapSubscriber path.
 */
package rx.operators;

import flowable.FlatMapSubscriber;

import merging.InnerMaybeObserver;
import merging.InnerSubscriber;

import queue.SimpleQueue;

import reactivex.internal.AtomicSlot;
import reactivex.internal.ExceptionHelper;

import io.reactivex.internal.util.BackpressureHelper;

import disposables.CompositeDisposable;
import disposables.Disposable;

import reactive.CompletableObserver;
import reactive.MaybeObserver;
import reactive.Subscriber;

import disposal.DisposableHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class InnerObserver extends AtomicReference implements Disposable, MaybeObserver, CompletableObserver
{
	/**
	 * 0 forwards to a MaybeObserver, 1 drives a FlatMapSubscriber, 2 reports completion and errors
	 * to an InnerSubscriber, and any other value reports them to an InnerMaybeObserver.
	 */
	public final int kind;
	/**
	 * Typed Object because each kind casts it differently; a parent whose class does not match the
	 * kind fails with ClassCastException at the first signal.
	 */
	public final Object parent;

	// Inner observer reporting to the parent selected by targetType
	public InnerObserver(AtomicInteger counter, int targetType)
	{
		this.kind = targetType;
		// The counter must really be the FlatMapSubscriber, InnerSubscriber or InnerMaybeObserver
		// that matches targetType, because the signal methods cast it; a targetType of 0 would
		// have it cast to MaybeObserver.
		this.parent = counter;
	}

	// Observer forwarding terminal signals to the given downstream
	public InnerObserver(MaybeObserver actual)
	{
		this.kind = 0;
		this.parent = actual;
	}

	@Override
	public void onSubscribe(Disposable s)
	{
		DisposableHelper.setOnce(this, s);
	}

	@Override
	public void dispose()
	{
		DisposableHelper.dispose(this);
	}

	@Override
	public void onComplete()
	{
		switch (kind)
		{
			case 0:
			{
				// A plain read first skips the atomic swap when the observer is already disposed
				// or terminated.
				Object currentObj = get();
				DisposableHelper disposed = DisposableHelper.DISPOSED;
				if (currentObj == disposed)
				{
					return;
				}
				// getAndSet lets only one of the racing terminal calls claim the slot; a caller
				// that gets DISPOSED back signals nothing, so at most one terminal signal reaches
				// parent.
				Disposable d = (Disposable) getAndSet(disposed);
				if (d != disposed)
				{
					try
					{
						((MaybeObserver) parent).onComplete();
					} finally
					{
						// d is null when the signal arrives before onSubscribe stored anything;
						// the finally block still disposes upstream if the downstream call throws.
						if (d != null)
						{
							d.dispose();
						}
					}
				}
				return;
			}
			case 1:
			{
				FlatMapSubscriber self = (FlatMapSubscriber) parent;
				CompositeDisposable disposables = self.disposables;
				disposables.b(this);
				int state = self.get();
				AtomicInteger nextWip = self.active;
				int maxConcurrency = self.maxConcurrency;
				// Fast path: only when no drain is running and this thread wins the 0-to-1 change
				// may it finish without queueing; otherwise control falls to the slow path below.
				if (state == 0)
				{
					if (self.compareAndSet(0, 1))
					{
						// active is decremented first, so a result of zero marks this as the last
						// running inner source.
						boolean mlastWip = nextWip.decrementAndGet() == 0;
						SimpleQueue q = (SimpleQueue) self.queue.get();
						// The merge ends only when no inner source is active and nothing is
						// queued; a null queue counts as empty.
						if (mlastWip && (q == null || q.isEmpty()))
						{
							AtomicSlot ex = self.errors;
							ex.getClass();
							// A non-null result from terminate turns the end into onError, and
							// null means onComplete.
							Throwable ex2 = ExceptionHelper.terminate(ex);
							Subscriber a = self.downstream;
							if (ex2 != null)
							{
								a.onError(ex2);
							} else
							{
								a.onComplete();
							}
							return;
						}
						// With bounded concurrency a finished inner source frees a slot, so one
						// more item is requested from upstream; at Integer.MAX_VALUE no request is
						// made.
						if (maxConcurrency != Integer.MAX_VALUE)
						{
							self.upstream.request(1L);
						}
						// A non-zero result means another thread signalled while this one held the
						// guard, so this thread drains the missed work.
						if (self.decrementAndGet() != 0)
						{
							self.drainLoop();
							return;
						}
						return;
					}
				}
				// Slow path: the guard was busy, so this thread only updates counts and leaves the
				// completion check to drainFallback.
				nextWip.decrementAndGet();
				if (maxConcurrency != Integer.MAX_VALUE)
				{
					self.upstream.request(1L);
				}
				self.drainFallback();
				return;
			}
			case 2:
			{
				InnerSubscriber self2 = (InnerSubscriber) parent;
				CompositeDisposable disposables2 = self2.disposables;
				disposables2.b(this);
				InnerSubscriber self_addInnerSubscriber = self2;
				self_addInnerSubscriber.onComplete();
				return;
			}
			default:
			{
				InnerMaybeObserver self3 = (InnerMaybeObserver) parent;
				CompositeDisposable disposables3 = self3.disposables;
				disposables3.b(this);
				InnerMaybeObserver self_addInnerSubscriber2 = self3;
				self_addInnerSubscriber2.onComplete();
			}
		}
	}

	@Override
	public void onError(Throwable t)
	{
		switch (kind)
		{
			case 0:
			{
				Object currentObj = t;
				if (currentObj == null)
				{
					currentObj = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
				}
				Object currentObj2 = currentObj;
				Object currentObj3 = get();
				DisposableHelper disposed = DisposableHelper.DISPOSED;
				if (currentObj3 != disposed)
				{
					Disposable currentObj4 = (Disposable) getAndSet(disposed);
					if (currentObj4 != disposed)
					{
						try
						{
							((MaybeObserver) parent).onError((Throwable) currentObj2);
						} finally
						{
							if (currentObj4 != null)
							{
								currentObj4.dispose();
							}
						}
						return;
					}
				}
				// Reached when the slot already held DISPOSED; the error is not sent to parent.
				com.bumptech.glide.c.c0(t);
				return;
			}
			case 1:
			{
				FlatMapSubscriber self = (FlatMapSubscriber) parent;
				CompositeDisposable disposables = self.disposables;
				disposables.b(this);
				AtomicSlot ex = self.errors;
				ex.getClass();
				// True means the error was recorded, so the whole merge is stopped by cancelling
				// upstream and disposing the composite before the drain reports it.
				boolean mstate = ExceptionHelper.addThrowable(ex, t);
				if (mstate)
				{
					self.upstream.cancel();
					disposables.dispose();
					self.active.decrementAndGet();
					self.drainFallback();
					return;
				}
				// On false the error is not recorded in the merge's errors.
				com.bumptech.glide.c.c0(t);
				return;
			}
			case 2:
			{
				InnerSubscriber self2 = (InnerSubscriber) parent;
				CompositeDisposable disposables2 = self2.disposables;
				disposables2.b(this);
				InnerSubscriber self_addInnerSubscriber = self2;
				self_addInnerSubscriber.onError(t);
				return;
			}
			default:
			{
				InnerMaybeObserver self3 = (InnerMaybeObserver) parent;
				CompositeDisposable disposables3 = self3.disposables;
				disposables3.b(this);
				InnerMaybeObserver self_addInnerSubscriber2 = self3;
				self_addInnerSubscriber2.onError(t);
			}
		}
	}

	@Override
	public void onSuccess(Object value)
	{
		// Kind 0 forwards the value to its MaybeObserver; other kinds treat parent as a FlatMapSubscriber.
		if (kind == 0)
		{
			DisposableHelper disposed = DisposableHelper.DISPOSED;
			if (get() == disposed)
			{
				return;
			}
			Disposable d = (Disposable) getAndSet(disposed);
			if (d != disposed)
			{
				try
				{
					((MaybeObserver) parent).onSuccess(value);
				} finally
				{
					if (d != null)
					{
						d.dispose();
					}
				}
			}
			return;
		}
		FlatMapSubscriber self = (FlatMapSubscriber) parent;
		CompositeDisposable disposables = self.disposables;
		disposables.b(this);
		int state = self.get();
		AtomicInteger nextWip = self.active;
		int maxConcurrency = self.maxConcurrency;
		// Same guard as onComplete: winning the 0-to-1 change lets this thread emit straight to
		// downstream.
		if (state == 0)
		{
			if (self.compareAndSet(0, 1))
			{
				boolean mlastWip = nextWip.decrementAndGet() == 0;
				// requested holds outstanding downstream demand; with none, the value is buffered
				// instead of emitted.
				if (self.requested.get() != 0)
				{
					self.downstream.onNext(value);
					SimpleQueue q = (SimpleQueue) self.queue.get();
					// After the emit, the merge ends here if this was the last active inner source
					// and the queue is empty.
					if (mlastWip && (q == null || q.isEmpty()))
					{
						AtomicSlot ex = self.errors;
						ex.getClass();
						Throwable ex2 = ExceptionHelper.terminate(ex);
						if (ex2 != null)
						{
							self.downstream.onError(ex2);
							return;
						} else
						{
							self.downstream.onComplete();
							return;
						}
					}
					// produced subtracts the emitted item from demand, so 5 becomes 4, while
					// Long.MAX_VALUE stays as unbounded demand.
					BackpressureHelper.produced(self.requested, 1L);
					if (maxConcurrency != Integer.MAX_VALUE)
					{
						self.upstream.request(1L);
					}
				} else
				{
					// The queue is locked because inner sources on other threads may offer to it
					// at the same time.
					SimpleQueue q2 = self.getOrCreateQueue();
					synchronized (q2)
					{
						q2.offer(value);
					}
				}
				if (self.decrementAndGet() != 0)
				{
					self.drainLoop();
					return;
				} else
				{
					return;
				}
			}
		}
		// Slow path: the value is queued before the counts change, so the thread holding the guard
		// finds it when it drains.
		SimpleQueue q3 = self.getOrCreateQueue();
		synchronized (q3)
		{
			q3.offer(value);
		}
		nextWip.decrementAndGet();
		// getAndIncrement both records missed work and picks the drainer: only a previous value of
		// 0 makes this thread drain.
		int wipstate = self.getAndIncrement();
		if (wipstate != 0)
		{
			return;
		}
		self.drainLoop();
	}

	@Override
	public String toString()
	{
		switch (kind)
		{
			case 0:
			{
				String c = InnerObserver.class.getSimpleName();
				String sdCurrent = super.toString();
				return androidx.datastore.preferences.protobuf.a_2.A(c, "{", sdCurrent, "}");
			}
			default:
			{
				// Other kinds use AtomicReference's own text, which shows the held value.
				return super.toString();
			}
		}
	}
}
