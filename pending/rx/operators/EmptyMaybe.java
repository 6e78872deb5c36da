package rx.operators;

import reactive.Maybe;
import reactive.MaybeObserver;

import disposal.EmptyDisposable;

import fuseable.ScalarCallable;

/**
 * Completes at once with no value. call returning null marks it as empty to fused callers.
 */
@SuppressWarnings("rawtypes")
public final class EmptyMaybe extends Maybe implements ScalarCallable
{
	public static final EmptyMaybe EMPTY = new EmptyMaybe();

	@Override
	public final void subscribeActual(MaybeObserver observer)
	{
		observer.onSubscribe(EmptyDisposable.INSTANCE);
		observer.onComplete();
	}

	@Override
	public final Object call()
	{
		return null;
	}
}
