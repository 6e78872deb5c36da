/*
 * Error reasons as a protobuf lite enum; getNumber gives the wire value, and 0 is the default that
 * an unset field reads as.
 */
package app.protocol;

import com.google.protobuf.Internal;

public enum ErrorReason implements Internal.EnumLite {
    NETWORK_CLIENT_ERROR_REASON_UNKNOWN(0),
    GENERIC_CLIENT_ERROR(1);

    public final int number;

    ErrorReason(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}
