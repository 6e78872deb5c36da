package rx.operators;

import app.util2.ObfuscationUtils;
import app.support.AdInspectorCallback;
import app.city.TransitHelper;
import app.service.TaskCallback;

import executors.AppExecutors;

import reactive.Maybe;
import reactive.MaybeObserver;
import disposables.Disposable;
import functions.ErrorConsumer;
import disposal.DisposableHelper;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Kind 0 is a callback observer whose reference holds the upstream disposable. Kind 1 maps the
 * success value to a new Maybe; dispose clears both this reference and upstreamDisposable.
 */
public final class MaybeSwitchObserver extends AtomicReference
        implements MaybeObserver, Disposable
{
	public final int kind;
	public final Object downstream;
	public final Object mapper;
	public Object upstreamDisposable;

	// kind 0: passes each terminal signal to the default callbacks
	public MaybeSwitchObserver()
	{
		this.kind = 0;
		AppExecutors executors = W5.b_2.d;
		AdInspectorCallback callback = W5.b_2.e;
		TransitHelper helper = W5.b_2.c;

		this.downstream = executors;
		this.mapper = callback;
		this.upstreamDisposable = helper;
	}

	// kind 1: maps the success value to a Maybe and subscribes to it
	public MaybeSwitchObserver(MaybeObserver actualObserver, ErrorConsumer errorMapper)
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
			// validate rejects a second onSubscribe, so downstream is handed this wrapper only
			// once.
			if (DisposableHelper.validate((Disposable) upstreamDisposable, newDisposable))
			{
				upstreamDisposable = newDisposable;
				((MaybeObserver) downstream).onSubscribe(this);
			}
		} else
		{
			// setOnce keeps only the first disposable.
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
	public void onComplete()
	{
		if (kind != 0)
		{
			((MaybeObserver) downstream).onComplete();
		} else
		{
			// Marked DISPOSED before the callback runs, so a later dispose has nothing left to
			// cancel.
			lazySet(DisposableHelper.DISPOSED);
			try
			{
				TransitHelper helper = (TransitHelper) upstreamDisposable;
				// getClass here only forces a null check on the helper.
				helper.getClass();
			} catch (Throwable exception)
			{
				// Fatal throwables are rethrown. Anything else goes to c0, because the terminal
				// signal was already consumed.
				ObfuscationUtils.rethrowFatal(exception);
				com.bumptech.glide.c.c0(exception);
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
			lazySet(DisposableHelper.DISPOSED);
			try
			{
				AdInspectorCallback mapper = (AdInspectorCallback) this.mapper;
				mapper.accept(error);
			} catch (Throwable exception)
			{
				ObfuscationUtils.rethrowFatal(exception);
				// Both the original error and the callback's failure are reported together.
				CompositeException compositeException = new CompositeException(error, exception);
				com.bumptech.glide.c.c0(compositeException);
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
				ErrorConsumer switchMapper = (ErrorConsumer) mapper;
				Object newSource = switchMapper.apply(value);

				W5.b_2.a(newSource, "The mapper returned a null MaybeSource");
				targetMaybe = (Maybe) newSource;
			} catch (Exception exception)
			{
				ObfuscationUtils.rethrowFatal(exception);
				((MaybeObserver) downstream).onError(exception);
				return;
			}

			// Does not subscribe to the new source if this observer was disposed in the meantime.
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
				AppExecutors executor = (AppExecutors) downstream;
				executor.getClass();
			} catch (Throwable exception)
			{
				ObfuscationUtils.rethrowFatal(exception);
				com.bumptech.glide.c.c0(exception);
			}
		}
	}
}
