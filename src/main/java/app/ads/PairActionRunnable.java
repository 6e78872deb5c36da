/*
 * Passes a stored Function1 callback and a ca value to one of three static handlers, chosen by
 * mode when the runnable runs.
 */
package app.ads;

import kotlin.jvm.functions.Function1;

import com.inmobi.media.W9;
import com.inmobi.media.ca;

public final class PairActionRunnable implements Runnable {
    public final Function1<Object, Object> owner;
    public final ca info;
    public final int mode;

    public PairActionRunnable(Function1<Object, Object> callback, ca request, int i) {
        this.mode = i;
        this.owner = callback;
        this.info = request;
    }

    @Override
    public final void run() {
        // Mode 0 goes to W9.a, mode 1 goes to ca.b, and any other value goes to ca.a. The argument
        // order is the same in all three calls.
        switch (this.mode) {
            case 0:
                W9.a(this.owner, this.info);
                return;
            case 1:
                ca.b(this.owner, this.info);
                return;
            default:
                ca.a(this.owner, this.info);
        }
    }
}
