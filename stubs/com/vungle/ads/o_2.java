// Stand-in for the Vungle SDK's init callback (not served here).
package com.vungle.ads;

public interface o_2 {
    void onSuccess();
    void onError(VungleError p0);
}
