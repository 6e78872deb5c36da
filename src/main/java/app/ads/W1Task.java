/*
 * Defers one of five static w1 calls on a captured instance.
 */
package app.ads;

import com.inmobi.media.w1;

public final class W1Task implements Runnable {

    public final int kind;
    public final w1 target;

    public W1Task(w1 object, int mode) {
        kind = mode;
        target = object;
    }

    @Override
    public void run() {
        // Kinds 0 to 3 map to f, g, e and c; any other value, including negatives, maps to d.
        switch (kind) {
            case 0:
                w1.f(target);
                break;
            case 1:
                w1.g(target);
                break;
            case 2:
                w1.e(target);
                break;
            case 3:
                w1.c(target);
                break;
            default:
                w1.d(target);
                break;
        }
    }
}
