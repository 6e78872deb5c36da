/*
 * When run, calls one of three static M5 methods on the stored M5: mode 0 calls c, mode 1 calls a,
 * and any other value calls b.
 */
package app.ads;

import com.inmobi.media.M5;

public final class MediaCallbackRunnable implements Runnable {
    public final M5 target;
    public final int mode;

    public MediaCallbackRunnable(M5 m5, int i) {
        this.mode = i;
        this.target = m5;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                M5.c(this.target);
                return;
            case 1:
                M5.a(this.target);
                return;
            default:
                M5.b(this.target);
        }
    }
}
