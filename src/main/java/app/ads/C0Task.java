/*
 * Defers one of three calls on a captured C0 instance, two of which go through v0_2.
 */
package app.ads;

import com.inmobi.media.C0;
import com.inmobi.media.v0_2;

public final class C0Task implements Runnable {

    public final C0 target;
    public final int kind;

    public C0Task(C0 ad, int mode) {
        kind = mode;
        target = ad;
    }

    @Override
    public void run() {
        // Kinds 0 and 1 are matched exactly, so any other value, including negatives, reaches
        // v0_2.a.
        switch (kind) {
            case 0:
                C0.d(target);
                break;
            case 1:
                v0_2.b(target);
                break;
            default:
                v0_2.a(target);
                break;
        }
    }
}
