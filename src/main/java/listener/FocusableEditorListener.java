package listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melvovio.isubway.view.FocusableTextInputEditText;

/**
 * The "done" editor action of a search field: the field gives up its focus, as it does on Back,
 * and the action still closes the keyboard.
 */
public final class FocusableEditorListener implements TextView.OnEditorActionListener {
    public final FocusableTextInputEditText field;

    public FocusableEditorListener(FocusableTextInputEditText field) {
        this.field = field;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other actions leave the focus where it is.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            field.clearFocus();
        }
        // Returning false leaves the action to the default handling, which still closes the
        // keyboard.
        return false;
    }
}
