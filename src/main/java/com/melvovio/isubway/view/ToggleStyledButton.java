package com.melvovio.isubway.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose toggle animation is stepped from outside (AnimatorUpdateHandler kind 1): the
 * animator writes its progress, 0 to 1, here and redraws the button.
 */
public class ToggleStyledButton extends AppCompatButton {
    /**
     * Writing this field does not redraw; the writer must invalidate so the new progress is drawn.
     */
    public float animationProgress;

    public ToggleStyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
