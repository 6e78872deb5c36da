/*
 * Runs three debug actions on a shared URL text field, chosen by kind. Kind 0 stores the field's
 * text as the debug wrapper URL through TransitHelper and refuses an empty entry. Kind 1 stores an
 * empty string and clears the field, and any other kind opens the typed text with a VIEW intent.
 * Each outcome is reported with a short toast, and most paths also write a Logger2 line.
 */
package app.debug;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.city.TransitHelper;

import app.subscription2.Logger2;

public final class DebugUrlClickListener implements View.OnClickListener {
    public final int kind;
    public final DebugFragment owner;
    public final EditText urlInput;

    public DebugUrlClickListener(DebugFragment debugFragment, EditText editText, int i) {
        this.kind = i;
        this.owner = debugFragment;
        this.urlInput = editText;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.urlInput;
        Fragment debugFragment = this.owner;
        switch (this.kind) {
            case 0:
                debugFragment.getClass();
                String string = editText.getText().toString();
                // TextUtils.isEmpty rejects only a null or zero-length string, so a field holding
                // just spaces is saved unchanged.
                if (!TextUtils.isEmpty(string)) {
                    TransitHelper.setDebugWrapperUrl(debugFragment.getContext(), string);
                    Logger2.log("t", "Debug wrapper URL saved: " + string);
                    Toast.makeText(debugFragment.getActivity(), "URL saved successfully", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(debugFragment.getActivity(), "URL cannot be empty", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // Clearing stores an empty string through the same setter that kind 0 uses.
                TransitHelper.setDebugWrapperUrl(debugFragment.getContext(), "");
                Logger2.log("t", "Debug wrapper URL cleared");
                editText.setText("");
                Toast.makeText(debugFragment.getActivity(), "URL cleared", Toast.LENGTH_SHORT).show();
                return;
            default:
                debugFragment.getClass();
                String string2 = editText.getText().toString();
                if (!TextUtils.isEmpty(string2)) {
                    // Uri.parse accepts any text without throwing, so a malformed entry only fails
                    // when no activity resolves it, and the catch below reports that.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(string2));
                    try {
                        // Only ActivityNotFoundException is caught; the toast reports it and the
                        // click then ends normally.
                        debugFragment.getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger2.log("t", "No app can open URL: " + string2);
                        Toast.makeText(debugFragment.getActivity(), "No app can open this URL", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Logger2.log("t", "No URL specified to navigate to.");
                Toast.makeText(debugFragment.getActivity(), "No URL specified", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
