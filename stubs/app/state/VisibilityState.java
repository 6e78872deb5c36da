// Stand-in for a library's visibility holder that the app's merged dispatch class names (no app
// code builds one): only the two flags that class reads and writes.
package app.state;

public class VisibilityState {
    public boolean visible;
    public boolean hideRequested;
}
