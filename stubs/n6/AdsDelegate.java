// Stand-in for Vungle's ad load delegate (not served here), under the second name the code gives
// it (app.delegate.AdsDelegate).
package n6;

public interface AdsDelegate extends app.delegate.AdsDelegate {
}
