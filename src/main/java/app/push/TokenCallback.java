/*
 * Receives the push token string once an asynchronous token fetch completes.
 */
package app.push;

public interface TokenCallback {
    void onToken(String token);
}
