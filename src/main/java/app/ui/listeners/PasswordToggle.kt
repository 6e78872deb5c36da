package app.ui.listeners

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

/**
 * Password-toggle end icon of a text field: a tap shows or masks the text of passwordField
 * (shared click handler, action 3); the icon is marked activated while the text is shown.
 */
class PasswordToggle(@JvmField val passwordField: EditText?, @JvmField val iconView: View) {
    /**
     * Marks the icon after the field's masking changed.
     */
    fun refreshState() {
        // Any method other than PasswordTransformationMethod counts as text shown, including a
        // null field, which marks the icon activated.
        iconView.isActivated = passwordField?.transformationMethod !is PasswordTransformationMethod
    }
}
