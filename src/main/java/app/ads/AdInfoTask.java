/*
 * Runs one of two static y5_2 calls, y5_2.B for mode 0 and y5_2.y for any other mode, on the
 * stored owner and AdMetaInfo when a thread or handler runs it.
 */
package app.ads;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.y5_2;

public final class AdInfoTask implements Runnable {
    public final y5_2 owner;
    public final AdMetaInfo info;
    public final int mode;

    public AdInfoTask(y5_2 y5SVar, AdMetaInfo adMetaInfo, int i) {
        this.mode = i;
        this.owner = y5SVar;
        this.info = adMetaInfo;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                y5_2.B(this.owner, this.info);
                return;
            default:
                y5_2.y(this.owner, this.info);

                return;
        }
    }
}
