// Stand-in for Firebase DataTransport's schedule callback (not served here), under the name the
// app's merged dispatch class gives it: told once, with null on success or the error.
package app.callback;

public interface TaskCallback {
    void complete(Exception error);
}
