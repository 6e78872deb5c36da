package app.adrequest;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function, under the name the InMobi callbacks in app.ads give it.
 */
public interface AdRequest2 extends Function1<Object, Object> {
}
