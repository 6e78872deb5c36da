/*
 * Defers one of two static Ba calls on a captured request.
 */
package app.ads;

import com.inmobi.media.Ba;

public final class CallbackTask2 implements Runnable {

    public final Ba target;
    public final int kind;

    /**
     * The mode comes first here, unlike the sibling tasks.
     */
    public CallbackTask2(int mode, Ba request) {
        kind = mode;
        target = request;
    }

    @Override
    public void run() {
        // Kind 0 runs b; every other value runs a.
        switch (kind) {
            case 0:
                Ba.b(target);
                break;
            default:
                Ba.a(target);
                break;
        }
    }
}
