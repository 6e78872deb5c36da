// Stand-in for a Vungle SDK class (not served here): does nothing, no ad ever fills.
package com.vungle.ads.internal.downloader;

public class a_2 {
}
