/*
 * Maybe that completes without a value: each subscriber gets a no-op Disposable and then
 * onComplete at once, and the shared EMPTY instance serves every use.
 */
package rx.operators;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.internal.fuseable.ScalarCallable;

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
