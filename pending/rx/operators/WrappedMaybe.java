package rx.operators;

import reactive.Maybe;
import reactive.MaybeObserver;

import functions.Predicate;

/**
 * Chooses the observer by kind: 0 filters with a Predicate, 1 uses ActionCallback with Q5.m_2, and
 * other kinds use HomeTask with the argument as a Maybe.
 */
public final class WrappedMaybe extends MaybeWrapper
{
	public final int kind;
	public final Object argument;

	/**
	 * @param rawSource the source sequence
	 * @param predicateOrOperation the predicate or operation object
	 * @param operationType selects the observer that wraps the downstream
	 */
	public WrappedMaybe(Maybe rawSource, Object predicateOrOperation, int operationType)
	{
		super(rawSource);
		this.kind = operationType;
		// The argument's type must match the kind, or subscribing throws ClassCastException.
		this.argument = predicateOrOperation;
	}

	@Override
	public final void subscribeActual(MaybeObserver observer)
	{
		switch (kind)
		{
			case 0:
			{
				FilterObserver filterMv = new FilterObserver(observer, (Predicate) argument, 0);
				source.subscribe(filterMv);
				return;
			}
			case 1:
			{
				ActionCallback callbackMv = new ActionCallback(observer, (Q5.m_2) argument);
				source.subscribe(callbackMv);
				return;
			}
			default:
			{
				HomeTask eventMv = new HomeTask(2, observer, (Maybe) argument);
				source.subscribe(eventMv);
			}
		}
	}
}
