// Stand-in for the Google Mobile Ads response info (not served here): no ad network answered.
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return null;
    }
}
