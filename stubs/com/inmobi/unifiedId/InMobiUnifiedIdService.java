// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.unifiedId;

public class InMobiUnifiedIdService {
    public static void a(InMobiUserDataModel p0) {}
    public static void a() {}
    public static void b(InMobiUnifiedIdInterface p0) {}
}
