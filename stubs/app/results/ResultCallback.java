// Stand-in for a Firebase callback type the app's merged listener declares (not served here),
// under the name the code gives it; the code calls nothing through it.
package app.results;

public interface ResultCallback {
}
