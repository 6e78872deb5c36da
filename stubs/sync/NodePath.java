// Stand-in for Firebase Realtime Database's path (not served here), under the name the code gives
// it.
package sync;

public final class NodePath {
}
