// Stand-in for the Audience Network mediation adapter's native ad mapper (not served here), under
// the name the code gives it: only the mediation callback its media view listener reports to.
package app.ads;

import com.google.android.gms.ads.mediation.MediationNativeAdCallback;

public class NativeAdMapper {
    public MediationNativeAdCallback adCallback;
}
