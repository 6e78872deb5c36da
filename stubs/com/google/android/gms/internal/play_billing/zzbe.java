// Stand-in for a Play Billing internal (not served here): a null check with a message.
package com.google.android.gms.internal.play_billing;

public final class zzbe {
    private zzbe() {}

    public static <T> T zzc(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
