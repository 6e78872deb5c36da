/*
 * Keeps the feedback submit button above the soft keyboard by setting its bottom margin to the IME
 * inset on every animation frame; with the keyboard hidden the inset, and so the margin, is 0. The
 * insets are returned unchanged so child views still receive them.
 */
package app.debug

import android.view.ViewGroup
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

class FeedbackInsetsCallback(private val fragment: FeedbackDialogFragment) : 
    WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
    
    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: List<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val params = fragment.binding.submitButton.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = imeInsets.bottom
        fragment.binding.submitButton.layoutParams = params
        return insets
    }
}
