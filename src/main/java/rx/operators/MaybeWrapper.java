/*
 * Base Maybe that holds the upstream source, which subclasses subscribe their own observers to.
 */
package rx.operators;

import io.reactivex.Maybe;

public abstract class MaybeWrapper extends Maybe
{
	public final Maybe source;

	public MaybeWrapper(Maybe source)
	{
		this.source = source;
	}
}
