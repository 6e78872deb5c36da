// Stand-in for Firebase DataTransport's payload transformer (not served here), under the name the
// code gives it: turns an event into the bytes sent.
package transport;

public interface ByteTransformer {
    Object apply(Object input);
}
