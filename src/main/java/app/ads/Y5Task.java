/*
 * Defers one of three static y5_2 calls on a captured instance.
 */
package app.ads;

import com.inmobi.media.y5_2;

public final class Y5Task implements Runnable {

    public final y5_2 target;
    public final int kind;

    public Y5Task(y5_2 ping, int mode) {
        kind = mode;
        target = ping;
    }

    @Override
    public void run() {
        // Kind 0 runs z, kind 1 runs A and any other value runs x.
        switch (kind) {
            case 0:
                y5_2.z(target);
                break;
            case 1:
                y5_2.A(target);
                break;
            default:
                y5_2.x(target);
                break;
        }
    }
}
