/*
 * Receives the result of a remote map download, identified by its URL.
 */
package app.shortcuts;

public interface DownloadCallback {
	void onSuccess(String url, String fileName);

	void onFailure(String url);
}
