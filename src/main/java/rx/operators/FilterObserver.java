/*
 * Passes a Maybe or Single value on only when the predicate accepts it. A rejected value ends the
 * Maybe downstream with onComplete, and a predicate that throws ends it with onError. Every method
 * that switches on kind runs the same code in each branch.
 */
package rx.operators;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.disposables.Disposable;

import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;

import io.reactivex.functions.Predicate;

import io.reactivex.internal.disposables.DisposableHelper;

public final class FilterObserver implements MaybeObserver, Disposable, SingleObserver
{
	public final int kind;
	public final MaybeObserver downstream;
	public final Predicate predicate;
	public Disposable upstream;

	public FilterObserver(MaybeObserver actual, Predicate p, int c)
	{
		this.kind = c;
		this.downstream = actual;
		this.predicate = p;
	}

	@Override
	public void onSubscribe(Disposable d)
	{
		switch (kind)
		{
			case 0:
			{
				// validate accepts d only while upstream is still null; a second Disposable is
				// disposed and reported instead.
				if (DisposableHelper.validate(upstream, d))
				{
					upstream = d;
					downstream.onSubscribe(this);
				}
				break;
			}
			default:
			{
				if (DisposableHelper.validate(upstream, d))
				{
					upstream = d;
					downstream.onSubscribe(this);
				}
			}
		}
	}

	@Override
	public void onComplete()
	{
		downstream.onComplete();
	}

	@Override
	public void onError(Throwable t)
	{
		switch (kind)
		{
			case 0:
			{
				downstream.onError(t);
				break;
			}
			default:
			{
				downstream.onError(t);
			}
		}
	}

	@Override
	public void onSuccess(Object value)
	{
		switch (kind)
		{
			case 0:
			{
				boolean b;
				Object current = value;
				MaybeObserver d = downstream;

				try
				{
					Predicate pm = predicate;

					b = pm.test(current);
				} catch (Throwable ex)
				{
					// throwIfFatal rethrows fatal errors; any other predicate failure goes
					// downstream as onError.
					Exceptions.throwIfFatal(ex);
					d.onError(ex);
					break;
				}

				if (b)
				{
					d.onSuccess(value);
				} else
				{
					// e.g. a predicate testing for even numbers turns 3 into onComplete and 4 into
					// onSuccess(4).
					d.onComplete();
				}
				break;
			}
			default:
			{
				boolean b;
				Object current = value;
				MaybeObserver d = downstream;

				try
				{
					Predicate pm = predicate;

					b = pm.test(current);
				} catch (Throwable ex)
				{
					Exceptions.throwIfFatal(ex);
					d.onError(ex);
					break;
				}

				if (b)
				{
					d.onSuccess(value);
				} else
				{
					d.onComplete();
				}
			}
		}
	}

	@Override
	public void dispose()
	{
		switch (kind)
		{
			case 0:
			{
				Disposable c = upstream;
				// upstream becomes DISPOSED before the old one is disposed, so isDisposed reports
				// true afterwards; dispose must follow onSubscribe, since before it upstream is
				// null.
				upstream = DisposableHelper.DISPOSED;
				c.dispose();
				break;
			}
			default:
			{
				Disposable c = upstream;
				upstream = DisposableHelper.DISPOSED;
				c.dispose();
			}
		}
	}

	@Override
	public boolean isDisposed()
	{
		return upstream.isDisposed();
	}
}
