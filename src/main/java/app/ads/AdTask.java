/*
 * Runs one of two static B1_2 calls on a stored ad and its meta info, as a Runnable that can be
 * posted and executed later.
 */
package app.ads;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.B1_2;

public final class AdTask implements Runnable {

    public final B1_2 target;
    public final AdMetaInfo info;
    public final int kind;

    public AdTask(B1_2 ad, AdMetaInfo meta, int mode) {
        kind = mode;
        target = ad;
        info = meta;
    }

    @Override
    public void run() {
        // Only kind 0 selects z; every other value, negatives included, runs x with the same two
        // arguments.
        switch (kind) {
            case 0:
                B1_2.z(target, info);
                break;
            default:
                B1_2.x(target, info);
                break;
        }
    }
}
