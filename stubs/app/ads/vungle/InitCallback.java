// Stand-in for the init listener of AdMob's Vungle adapter (not served here), under the name the code gives it.
package app.ads.vungle;

import com.google.android.gms.ads.AdError;

public interface InitCallback {
    void onInitSucceeded();

    void onInitFailed(AdError error);
}
