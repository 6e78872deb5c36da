// Stand-in for the geo-truth SDK's config reader (the SDK is not served here), under the name the
// code gives it. The config is an encoded resource that only the SDK can read, so every blob is
// refused and the SDK stays disabled.
package decoding;

public final class PolylineDecoder {
    private PolylineDecoder() {
    }

    public static Object parse(String configBlob) {
        throw new IllegalArgumentException("geo-truth config cannot be read without the SDK");
    }
}
