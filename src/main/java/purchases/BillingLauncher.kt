package purchases

import app.billing.OnboardingFragment
import app.billing.SubscriptionOptionsFragment
import com.melvovio.isubway.R
import com.melvovio.isubway.migration.MigrationActivity

/**
 * Observes the migration screen's bottom inset (kind 6; the view model's "subscriptions" holder,
 * the top inset being in "lifetime") and pads the scrolling content of the step shown in it.
 */
class BillingLauncher(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // The target must be the MigrationActivity; anything else throws here.
        val activity = target as MigrationActivity
        // A null inset counts as 0.
        val bottom = value as Int? ?: 0
        // The top inset is 0 while the view model or its value is missing.
        val top = activity.viewModel?.lifetime?.value ?: 0
        // Any other step in the frame stays unpadded.
        when (val step = activity.supportFragmentManager.findFragmentById(R.id.framelayout)) {
            is SubscriptionOptionsFragment -> step.onScreenBoundsChanged(top, bottom)
            is OnboardingFragment -> step.binding?.scrollView?.setPadding(0, top, 0, bottom)
        }
    }
}
