/*
 * Clickable text span whose click and look depend on mode. Modes 0 and 1 open
 * SubscriptionTermsActivity from a SubscriptionDialogFragment or a PaywallDialogFragment. They
 * draw the link bold and without underline, in a color resolved against the TextView given as
 * payload. Any other mode treats the fragment as a DebugFragment and copies the payload string to
 * the clipboard.
 */
package app.subscription2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.debug.DebugFragment;

import com.melvovio.subscription.library.SubscriptionTermsActivity;

import app.util.ColorUtils2;

public final class TermsClickableSpan extends ClickableSpan {
    public final Fragment fragment;
    /**
     * Its type follows mode: a TextView for modes 0 and 1 and a String for the rest. A wrong type
     * throws ClassCastException at click or draw time.
     */
    public final Object payload;
    public final int mode;

    public TermsClickableSpan(Fragment fragment, Object payload, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        final Fragment fragment = this.fragment;
        switch (this.mode) {
            case 0:
                Logger2.log("w", "Tapped to read terms");
                fragment.startActivity(new Intent(((SubscriptionDialogFragment) fragment).getActivity(), (Class<?>) SubscriptionTermsActivity.class));
                return;
            case 1:
                Logger2.log("A", "Tapped to read terms");
                fragment.startActivity(new Intent(((PaywallDialogFragment) fragment).getActivity(), (Class<?>) SubscriptionTermsActivity.class));
                return;
            default:
                final Fragment debugFragment = (DebugFragment) fragment;
                ((ClipboardManager) debugFragment.getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Copied URL", (String) this.payload));
                Toast.makeText(debugFragment.getContext(), "URL copied to clipboard", 0).show();
                return;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        switch (this.mode) {
            case 0:
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
                ds.setColor(ColorUtils2.resolveColor((TextView) this.payload, 2130903385));
                return;
            case 1:
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
                ds.setColor(ColorUtils2.resolveColor((TextView) this.payload, 2130903385));
                return;
            // Other modes keep ClickableSpan's default link style.
            default:
                super.updateDrawState(ds);
                return;
        }
    }
}
