// Stand-in for Firebase In-App Messaging's display callbacks (not served here), under the name the
// app's merged timer gives them.
package app.fiamcallbacks;

import app.fiammodel.DismissListener;
import app.fiammodel.DismissType;

public interface FiamCallbacks extends DismissListener {
    void onImpression();

    void onDismiss(DismissType type);
}
