package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melvovio.isubway.R;

/**
 * An alert dialog with one input view, a confirm and a cancel button, titled with the app's name.
 * themeResId 0 keeps the context's dialog theme.
 */
public final class DialogBuilder {
    /**
     * Public, so callers can set anything the helpers below don't cover before show().
     */
    public final MaterialAlertDialogBuilder builder;

    public DialogBuilder(Context context, int themeResId) {
        this.builder = new MaterialAlertDialogBuilder(context, themeResId);
    }

    /**
     * The dialog has no title unless this is called.
     */
    public final void applyDefaultTitle() {
        builder.setTitle(R.string.app_name);
    }

    public final void setInputView(View view) {
        builder.setView(view);
    }

    public final void setConfirmAction(DialogInterface.OnClickListener listener) {
        // Uses the platform's OK label; the dialog closes after the listener runs.
        builder.setPositiveButton(android.R.string.ok, listener);
    }

    public final void setCancelAction(DialogInterface.OnClickListener listener) {
        // Uses the platform's Cancel label; the dialog closes after the listener runs.
        builder.setNegativeButton(android.R.string.cancel, listener);
    }

    public final void show() {
        // Each call builds and shows a new dialog from the current settings.
        builder.show();
    }
}
