/*
 * Holds one static AtomicBoolean flag, starting false, shared process-wide.
 */
package app.ads2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdInitState {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

}
