// Stand-in for Firebase Realtime Database's data node (not served here), under the name the code
// gives it.
package tree;

public final class DataNode {
}
