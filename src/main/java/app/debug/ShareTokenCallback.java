/*
 * Callback object for the debug screen that serves two interfaces. On receiving a push token it
 * opens a share chooser with subject "Token" and text "Token = <token>". On an upsell result it
 * shows a long toast saying whether a free trial is available.
 */
package app.debug;

import android.content.Intent;
import android.widget.Toast;

import app.push.PushDataListener;
import app.subscription2.UpsellCallback;

public final class ShareTokenCallback implements PushDataListener, UpsellCallback {
    public final DebugFragment owner;

    public ShareTokenCallback(DebugFragment debugFragment) {
        this.owner = debugFragment;
    }

    @Override
    public void onData(String token) {
        DebugFragment debugFragment = this.owner;
        debugFragment.getClass();
        String tk = "Token = " + token;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Token");
        intent.putExtra(Intent.EXTRA_TEXT, tk);
        // The chooser is started through the fragment, and Fragment.startActivity throws
        // IllegalStateException if the fragment is not attached to a host.
        debugFragment.startActivity(Intent.createChooser(intent, "Share With"));
    }

    @Override
    public void onResult2(boolean isFreeTrialEligible) {
        // Show toast message
        Toast.makeText(this.owner.getActivity(), "can have free trial? [" + isFreeTrialEligible + "]", Toast.LENGTH_LONG).show();
    }
}
