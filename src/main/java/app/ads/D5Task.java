/*
 * Defers one of three static D5_2 calls on a captured instance.
 */
package app.ads;

import com.inmobi.media.D5_2;

public final class D5Task implements Runnable {

    public final D5_2 target;
    public final int kind;

    public D5Task(D5_2 a, int mode) {
        kind = mode;
        target = a;
    }

    @Override
    public void run() {
        // Kinds 0 and 1 map to b and c; any other value maps to a.
        switch (kind) {
            case 0:
                D5_2.b(target);
                break;
            case 1:
                D5_2.c(target);
                break;
            default:
                D5_2.a(target);
                break;
        }
    }
}
