// Stand-in for Vungle's asset download callback (not served here), under the name the app's merged
// dispatch class gives it; nothing is ever downloaded.
package app.files;

public interface FileCallback {
}
