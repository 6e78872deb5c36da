/*
 * Shows the feedback form as a full-screen dialog with no title, and FeedbackClickListener toggles
 * between its form and thanks layouts. onCreateView inflates the binding, fetches an
 * activity-scoped RouteViewModel and gives each control a listener with its action code. onStart
 * then sizes the window and installs insets handling so that the submit button follows the
 * keyboard.
 */
package app.debug

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.consent2.RouteViewModel
import app.search.SearchTextWatcher
import com.melvovio.isubway.R
import com.melvovio.isubway.app.InsetsListener
import databinding.FeedbackBinding

class FeedbackDialogFragment : DialogFragment() {

    private var _binding: FeedbackBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that span.
     */
    val binding get() = _binding!!
    /**
     * Scoped to the activity, so this is the same instance, with the same clusterData, that the
     * activity's other fragments see.
     */
    var viewModel: RouteViewModel? = null
    val submitEvent = "Feedback_Submit"
    val helpEvent = "Feedback_Help"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before content is set, hence doing it on the freshly
        // created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FeedbackBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity()).get(RouteViewModel::class.java)

        // Codes 0 to 4 select branches of FeedbackClickListener.onClick; code 4 on thanksLayout
        // falls into its else branch and dismisses.
        binding.backdrop.setOnClickListener(FeedbackClickListener(this, 0))
        binding.closeButton.setOnClickListener(FeedbackClickListener(this, 1))
        // Resets to the form each time the view is recreated, undoing an earlier switch to the
        // thanks layout.
        binding.formLayout.visibility = View.VISIBLE
        binding.thanksLayout.visibility = View.GONE
        
        val helpText = getString(R.string.feedback_2)
        val spannableString = SpannableString(helpText)
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        binding.helpLink.text = spannableString
        binding.helpLink.setOnClickListener(FeedbackClickListener(this,2))
        binding.feedbackInput.addTextChangedListener(SearchTextWatcher(this, 4))
        binding.submitButton.setOnClickListener(FeedbackClickListener(this, 3))
        binding.thanksLayout.setOnClickListener(FeedbackClickListener(this, 4))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // The dialog or its window can be null here, and then the window setup is skipped.
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(android.R.drawable.screen_background_dark_transparent)
        val params = WindowManager.LayoutParams()
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        // Drawing behind the system bars lets the decor view receive IME insets as the keyboard
        // animates.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView, InsetsListener(2))
        ViewCompat.setWindowInsetsAnimationCallback(window.decorView, FeedbackInsetsCallback(this))
    }
}
