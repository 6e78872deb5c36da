/*
 * Defers one of two static C0 calls that take a captured C0 instance and a Ba instance.
 */
package app.ads;

import com.inmobi.media.Ba;
import com.inmobi.media.C0;

public final class PairTask implements Runnable {

    public final C0 first;
    public final int kind;
    public final Ba second;

    public PairTask(C0 manager, Ba ad, int mode) {
        first = manager;
        second = ad;
        kind = mode;
    }

    @Override
    public void run() {
        // Kind 0 runs c and every other value runs b, both with the same pair of arguments.
        switch (kind) {
            case 0:
                C0.c(first, second);
                break;
            default:
                C0.b(first, second);
                break;
        }
    }
}
