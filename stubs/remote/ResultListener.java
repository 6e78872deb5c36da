// Stand-in for Firebase Realtime Database's write-result listener (not served here), under the
// name the code gives it: told the status of a finished write, null meaning success.
package remote;

public interface ResultListener {
    void onResult(String status, String message);
}
