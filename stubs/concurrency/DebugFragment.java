// Stand-in for kotlinx.coroutines' CompletableDeferred as the geo-truth location callbacks use it,
// under the name the code gives it: a pending result they complete once.
package concurrency;

public interface DebugFragment {
    boolean complete(Object value);
}
