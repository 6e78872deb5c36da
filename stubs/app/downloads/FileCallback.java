// Vungle's asset download callback stand-in (app.files.FileCallback) under the name the consent
// dispatch class gives it.
package app.downloads;

public interface FileCallback extends app.files.FileCallback {
}
