/*
 * Maybe observer with two roles chosen by constructor. Kind 0 holds callbacks: its three Object
 * fields carry a success Consumer, an error Consumer and a completion Action, and its own
 * reference slot holds the upstream Disposable. Kind 1 maps the success value to another Maybe
 * through mapper and subscribes to it, keeping the source's Disposable in upstreamDisposable. For
 * kind 1, dispose clears both the slot and upstreamDisposable, while isDisposed reads only the
 * slot.
 */
package rx.operators;

import io.reactivex.exceptions.Exceptions;
import app.service.TaskCallback;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.disposables.DisposableHelper;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.plugins.RxJavaPlugins;

public final class MaybeSwitchObserver extends AtomicReference
        implements MaybeObserver, Disposable
{
	public final int kind;
	/**
	 * The field type depends on kind: kind 0 stores a Consumer here and kind 1 the downstream
	 * MaybeObserver; mapper and upstreamDisposable switch types the same way.
	 */
	public final Object downstream;
	public final Object mapper;
	/**
	 * Not final because kind 1 sets it in onSubscribe; for kind 0 it holds the completion Action.
	 */
	public Object upstreamDisposable;

	// kind 0: passes each terminal signal to the default callbacks
	public MaybeSwitchObserver()
	{
		this.kind = 0;
		Consumer executors = Functions.emptyConsumer();
		Consumer callback = Functions.ON_ERROR_MISSING;
		Action helper = Functions.EMPTY_ACTION;

		this.downstream = executors;
		this.mapper = callback;
		this.upstreamDisposable = helper;
	}

	// kind 1: maps the success value to a Maybe and subscribes to it
	public MaybeSwitchObserver(MaybeObserver actualObserver, Function errorMapper)
	{
		this.kind = 1;
		this.downstream = actualObserver;
		this.mapper = errorMapper;
	}

	@Override
	public void onSubscribe(Disposable newDisposable)
	{
		if (kind != 0)
		{
			// validate accepts only the first Disposable; a repeat is disposed and reported.
			if (DisposableHelper.validate((Disposable) upstreamDisposable, newDisposable))
			{
				upstreamDisposable = newDisposable;
				((MaybeObserver) downstream).onSubscribe(this);
			}
		} else
		{
			// setOnce stores the Disposable in this reference slot only if the slot is still
			// empty.
			DisposableHelper.setOnce(this, newDisposable);
		}
	}

	@Override
	public void dispose()
	{
		if (kind != 0)
		{
			DisposableHelper.dispose(this);
			((Disposable) this.upstreamDisposable).dispose();
		} else
		{
			DisposableHelper.dispose(this);
		}
	}

	@Override
	public boolean isDisposed()
	{
		return DisposableHelper.isDisposed((Disposable) get());
	}

	@Override
	public void onComplete()
	{
		if (kind != 0)
		{
			((MaybeObserver) downstream).onComplete();
		} else
		{
			lazySet(DisposableHelper.DISPOSED);
			try
			{
				Action helper = (Action) upstreamDisposable;
				helper.getClass();
			} catch (Throwable exception)
			{
				Exceptions.throwIfFatal(exception);
				RxJavaPlugins.onError(exception);
			}
		}
	}

	@Override
	public void onError(Throwable error)
	{
		if (kind != 0)
		{
			((MaybeObserver) downstream).onError(error);
		} else
		{
			// The slot is marked DISPOSED before the error callback runs, so isDisposed is true
			// even if the callback throws.
			lazySet(DisposableHelper.DISPOSED);
			try
			{
				Consumer mapper = (Consumer) this.mapper;
				mapper.accept(error);
			} catch (Throwable exception)
			{
				Exceptions.throwIfFatal(exception);
				// A throwing error callback sends both the original error and its own failure to
				// RxJavaPlugins, wrapped together in a CompositeException.
				CompositeException compositeException = new CompositeException(error, exception);
				RxJavaPlugins.onError(compositeException);
			}
		}
	}

	@Override
	public void onSuccess(Object value)
	{
		if (kind != 0)
		{
			Maybe targetMaybe;
			try
			{
				Function switchMapper = (Function) mapper;
				Object newSource = switchMapper.apply(value);

				// A null mapped source becomes a NullPointerException, which is caught below and
				// sent downstream as onError.
				ObjectHelper.requireNonNull(newSource, "The mapper returned a null MaybeSource");
				targetMaybe = (Maybe) newSource;
			} catch (Exception exception)
			{
				Exceptions.throwIfFatal(exception);
				((MaybeObserver) downstream).onError(exception);
				return;
			}

			// If the slot was disposed by now, the mapped Maybe is never subscribed.
			boolean isDisposed = DisposableHelper.isDisposed((Disposable) get());
			if (!isDisposed)
			{
				targetMaybe.subscribe(new TaskCallback(this, 11));
			}
		} else
		{
			lazySet(DisposableHelper.DISPOSED);
			try
			{
				Consumer executor = (Consumer) downstream;
				executor.getClass();
			} catch (Throwable exception)
			{
				Exceptions.throwIfFatal(exception);
				RxJavaPlugins.onError(exception);
			}
		}
	}
}
