package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.search.SearchFragment;

/**
 * Focus handling of the search fields: a field that gains focus opens the keyboard, one that loses
 * it closes the keyboard. Kind 2 is the station search, whose own hideKeyboard also clears the
 * stored keyboard height; other kinds close it directly.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final Fragment fragment;
    public final int kind;

    public FocusListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // imm may be null, so every use checks it.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (kind == 2) {
            ((SearchFragment) fragment).hideKeyboard();
        } else if (imm != null) {
            // Flags 0 hide the keyboard with no conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
