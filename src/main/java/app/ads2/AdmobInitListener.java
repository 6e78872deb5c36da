/*
 * Receives the Mobile Ads SDK initialization callback and only writes a debug line; the status
 * argument is ignored.
 */
package app.ads2;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdmobInitListener implements OnInitializationCompleteListener {

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        AdLog.debug("C", "Admob Init done");
    }
}
