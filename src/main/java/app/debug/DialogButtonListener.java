/*
 * Dialog button listener where kind 0 dismisses the dialog and any other kind cancels it. Cancel
 * also triggers the dialog's cancel listener, while dismiss does not.
 */
package app.debug;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }
}
