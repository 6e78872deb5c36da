/*
 * Hands a stored WeakReference to L7_2.b when the mode is 0 and to L7_2.a otherwise; the referent
 * itself is never read here.
 */
package app.ads;

import com.inmobi.media.L7_2;

import java.lang.ref.WeakReference;

public final class WeakRefRunnable implements Runnable {
    public final WeakReference reference;
    public final int mode;

    public WeakRefRunnable(WeakReference weakReference, int i) {
        this.mode = i;
        this.reference = weakReference;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                L7_2.b(this.reference);
                return;
            default:
                L7_2.a(this.reference);
        }
    }
}
