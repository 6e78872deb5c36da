package listeners

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.melvovio.isubway.onboarding.OnboardingActivity

/**
 * The window insets listener of the onboarding screen (kind 1): the status and navigation bar
 * heights go to the view model its steps lay themselves out by. The insets are passed on
 * unconsumed.
 */
class CallbackWrapper(@JvmField val target: Any?, @JvmField val kind: Int) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = target as OnboardingActivity
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        activity.viewModel.getStatusBarHeight().value = bars.top
        activity.viewModel.getNavigationBarHeight().value = bars.bottom
        return insets
    }
}
