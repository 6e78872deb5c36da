package app.ui.listeners

import android.animation.ValueAnimator
import android.view.View
import android.widget.AutoCompleteTextView

/**
 * Drop-down end icon of an exposed-dropdown text field: a tap on the field or the icon opens or
 * closes the popup of dropdownView, and the icon view (fadeView) fades back in with animator when
 * it changes. A tap right after the popup was dismissed by the same touch (doubleTap) is ignored.
 */
class ExpandAnimationController(@JvmField val dropdownView: AutoCompleteTextView, @JvmField val fadeView: View) {
    @JvmField
    var lastTapTime = Long.MAX_VALUE

    @JvmField
    var doubleTap = false

    @JvmField
    var wasPopupShowing = false

    @JvmField
    val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).also {
        // Update listener kind 0 drives the icon's fade-in.
        it.addUpdateListener(AnimatorUpdateHandler(this, 0))
    }

    /**
     * Opens the popup when it is closed and closes it when open, unless the tap is ignored.
     */
    fun handleTap() {
        // A tap is ignored only once; the flag is cleared by it.
        if (doubleTap) {
            doubleTap = false
            return
        }
        if (dropdownView.isPopupShowing) {
            dropdownView.dismissDropDown()
        } else {
            // The field gets focus so its popup opens for the focused field.
            dropdownView.requestFocus()
            dropdownView.showDropDown()
        }
        // The state is read after the toggle, so the icon follows whether the popup really opened.
        applyPopupState(dropdownView.isPopupShowing)
    }

    /**
     * The end icon was clicked.
     */
    fun update() {
        handleTap()
    }

    /**
     * Marks the icon as expanded or collapsed.
     */
    fun applyPopupState(expanded: Boolean) {
        fadeView.isActivated = expanded
    }

    /**
     * The icon has faded out; it starts from transparent before animator fades it back in.
     */
    fun onExpansionEnd() {
        // Starts from transparent so animator fades it from 0 to 1.
        fadeView.alpha = 0f
    }
}
