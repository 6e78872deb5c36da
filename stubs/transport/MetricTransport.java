// Stand-in for Firebase Performance's transport (not served here), under the name the code gives
// it: sends nothing.
package transport;

public final class MetricTransport {
}
