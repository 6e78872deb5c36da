// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.mediation;

public interface MaxAd {
}
