// Stand-in for Vungle's ad load delegate (not served here), under the name the app's merged
// dispatch class gives it; no ad ever loads.
package app.delegate;

public interface AdsDelegate {
}
