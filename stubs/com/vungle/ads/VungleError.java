// Stand-in for the Vungle SDK's error type (not served here).
package com.vungle.ads;

public class VungleError extends Exception {
}
