// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.compliance;

public class InMobiPrivacyCompliance {
    public static void setUSPrivacyString(String p0) {}
}
