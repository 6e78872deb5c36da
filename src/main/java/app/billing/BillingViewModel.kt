package app.billing

import androidx.lifecycle.ViewModel
import plans.FeedbackBinding
import v.k_2

/**
 * State of the migration plan screen, kept by the activity: the products billing returned, the
 * three plan cards, the selected one and the page of the feature carousel.
 */
class BillingViewModel : ViewModel() {
    var currentPage = 0
    var subscriptions: ArrayList<k_2>? = null
    val recommended = FeedbackBinding()
    val alternativeOne = FeedbackBinding()
    val alternativeTwo = FeedbackBinding()
    var selectedPlan: FeedbackBinding? = null

    /** The screen reads the cards and products under these names as well. */
    val recommendedPlan: FeedbackBinding get() = recommended
    val alternativePlan1: FeedbackBinding get() = alternativeOne
    val alternativePlan2: FeedbackBinding get() = alternativeTwo
    val plans: ArrayList<k_2>? get() = subscriptions

    /** Filling the cards selects the recommended one. */
    var recommendedBox: FeedbackBinding?
        get() = selectedPlan
        set(value) {
            selectedPlan = value
        }
}
