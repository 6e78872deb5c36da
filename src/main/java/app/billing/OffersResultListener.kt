package app.billing

import android.view.View

/**
 * Click on a plan card of the migration screen: 4 the recommended card, 5 the first alternative,
 * any other kind the second alternative.
 */
class OffersResultListener(private val fragment: SubscriptionOptionsFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no view model, null is passed to onPlanSelected whichever card was tapped.
        val viewModel = fragment.billingViewModel
        when (kind) {
            4 -> fragment.onPlanSelected(viewModel?.recommended)
            5 -> fragment.onPlanSelected(viewModel?.alternativeOne)
            else -> fragment.onPlanSelected(viewModel?.alternativeTwo)
        }
    }
}
