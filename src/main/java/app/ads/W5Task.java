/*
 * Defers one of four static w5_2 calls on a captured instance.
 */
package app.ads;

import com.inmobi.media.w5_2;

public final class W5Task implements Runnable {

    public final int kind;
    public final w5_2 target;

    public W5Task(w5_2 frame, int mode) {
        kind = mode;
        target = frame;
    }

    @Override
    public void run() {
        // Kinds 0 to 2 map to b, e and d; any other value maps to c.
        switch (kind) {
            case 0:
                w5_2.b(target);
                break;
            case 1:
                w5_2.e(target);
                break;
            case 2:
                w5_2.d(target);
                break;
            default:
                w5_2.c(target);
                break;
        }
    }
}
