// Stand-in for Firebase Realtime Database's sync engine (not served here), under the name the code
// gives it: there is no server, so a finished write changes nothing further.
package sync;

import errors.ErrorStatus;
import tree.DataNode;

public final class SyncEngine {
    public static void reportWrite(SyncEngine engine, String operation, NodePath path, ErrorStatus error) {}

    public static void finishWrite(SyncEngine engine, long writeId, NodePath path, ErrorStatus error) {}

    public void applyWriteResult(DataNode node, ErrorStatus error, NodePath path) {}
}
