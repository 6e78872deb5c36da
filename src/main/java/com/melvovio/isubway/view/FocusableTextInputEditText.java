/*
 * An input field that drops its focus when the back key is released before the keyboard handles
 * it. It also handles editor actions through a FocusableEditorListener bound to itself.
 */
package com.melvovio.isubway.view;

import listener.FocusableEditorListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

public class FocusableTextInputEditText extends TextInputEditText {
    public static final int initialMode;

    static {

        initialMode = 0;
    }

    public FocusableTextInputEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(new FocusableEditorListener(this));
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.clearFocus();
        }
        // The key event still goes to the superclass, so clearing focus does not consume it.
        return super.onKeyPreIme(keyCode, event);
    }
}
