/*
 * Defers one of three static tc calls on a captured listener.
 */
package app.ads;

import com.inmobi.media.tc;

public final class TcTask implements Runnable {

    public final tc target;
    public final int kind;

    public TcTask(tc listener, int mode) {
        target = listener;
        kind = mode;
    }

    @Override
    public void run() {
        // Kind 0 runs c, kind 1 runs b and any other value runs a.
        switch (kind) {
            case 0:
                tc.c(target);
                break;
            case 1:
                tc.b(target);
                break;
            default:
                tc.a(target);
                break;
        }
    }
}
