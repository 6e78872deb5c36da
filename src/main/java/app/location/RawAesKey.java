/*
 * Presents raw bytes as an AES SecretKey in RAW format; it keeps the array it was given and
 * getEncoded returns that same array.
 */
package app.location;

import javax.crypto.SecretKey;

public final class RawAesKey implements SecretKey {

    public final byte[] keyBytes;

    public RawAesKey(byte[] keyBytes) {
        this.keyBytes = keyBytes;
    }

    @Override
    public final String getAlgorithm() {
        return "AES";
    }

    @Override
    public final byte[] getEncoded() {
        return keyBytes;
    }

    @Override
    public final String getFormat() {
        return "RAW";
    }
}
