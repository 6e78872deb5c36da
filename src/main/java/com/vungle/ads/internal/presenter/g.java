package com.vungle.ads.internal.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The confirm action of the side menu's input dialog (the app's own class under this name): it
 * closes the dialog and the keyboard opened for the input.
 */
public final class g implements DialogInterface.OnClickListener {
    public final EditText input;
    /**
     * The which argument of onClick is not read, so every button given this listener closes the
     * same way.
     */
    public final int kind;

    public g(EditText editText, int i) {
        this.input = editText;
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialogInterface.dismiss();
    }
}
