// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.ads;

public class AdMetaInfo {
}
