/*
 * Defers one of two D5_2 calls that take the stored ad, a boolean and a string, all captured at
 * construction.
 */
package app.ads;

import com.inmobi.media.D5_2;

public final class BooleanStringTask implements Runnable {

    public final D5_2 target;
    public final boolean flag;
    public final String data;
    public final int kind;

    public BooleanStringTask(D5_2 ad, boolean state, String url, int mode) {
        kind = mode;
        target = ad;
        flag = state;
        data = url;
    }

    @Override
    public void run() {
        // Kind 0 calls b and every other value calls a; both receive the flag and data unchanged.
        switch (kind) {
            case 0:
                D5_2.b(target, flag, data);
                break;
            default:
                D5_2.a(target, flag, data);
                break;
        }
    }
}
