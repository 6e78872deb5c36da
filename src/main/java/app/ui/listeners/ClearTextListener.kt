package app.ui.listeners

import android.view.View
import android.widget.EditText

/**
 * Clear-text end icon of a text field: a tap empties inputField (shared click handler, action 1),
 * after which the icon, shown only while there is text, hides.
 */
class ClearTextListener(@JvmField val inputField: EditText?, @JvmField val iconView: View) {
    /**
     * The field has been emptied.
     */
    fun onCleared() {
        // The icon is shown only while there is text, so it hides once the field is empty.
        iconView.visibility = View.GONE
    }
}
