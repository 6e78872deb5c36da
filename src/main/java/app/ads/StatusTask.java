/*
 * Defers one of two static tc calls that receive a captured listener and an InMobiAdRequestStatus.
 */
package app.ads;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.tc;

public final class StatusTask implements Runnable {

    public final tc target;
    public final InMobiAdRequestStatus status;
    public final int kind;

    public StatusTask(tc listener, InMobiAdRequestStatus code, int mode) {
        kind = mode;
        target = listener;
        status = code;
    }

    @Override
    public void run() {
        // Kind 0 runs tc.b and every other value runs tc.a; the status passes through unchanged.
        switch (kind) {
            case 0:
                tc.b(target, status);
                break;
            default:
                tc.a(target, status);
                break;
        }
    }
}
