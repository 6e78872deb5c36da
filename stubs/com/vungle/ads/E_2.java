// Stand-in for the Vungle SDK's privacy settings (not served here): keeps nothing.
package com.vungle.ads;

public class E_2 {
    public static void setGDPRStatus(boolean p0, String p1) {}
    public static void setCOPPAStatus(boolean p0) {}
}
