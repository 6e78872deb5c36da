/*
 * Single-method callback that hands one string value to its implementer.
 */
package app.subscription2;

public interface StringCallback {
    void onValue(String str);
}
