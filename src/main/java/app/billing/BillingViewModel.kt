package app.billing

import androidx.lifecycle.ViewModel
import plans.FeedbackBinding
import v.k_2

/**
 * State of the migration plan screen, kept by the activity: the products billing returned, the
 * three plan cards, the selected one and the page of the feature carousel.
 */
class BillingViewModel : ViewModel() {
    /**
     * Held in a ViewModel, so the carousel page and the chosen plan survive configuration changes
     * such as rotation.
     */
    var currentPage = 0
    var subscriptions: ArrayList<k_2>? = null
    val recommended = FeedbackBinding()
    val alternativeOne = FeedbackBinding()
    val alternativeTwo = FeedbackBinding()
    var selectedPlan: FeedbackBinding? = null
}
