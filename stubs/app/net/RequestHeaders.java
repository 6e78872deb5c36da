// Stand-in for an HTTP client library's request headers (the library is not on the classpath),
// under the name the app's merged helper gives it; nothing reads it.
package app.net;

public class RequestHeaders {
}
