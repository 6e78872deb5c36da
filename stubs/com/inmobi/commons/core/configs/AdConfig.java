// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.commons.core.configs;

public class AdConfig {
    public static class WebAssetCacheConfig {
    }
}
