package app.billing

import androidx.lifecycle.ViewModel
import com.android.billingclient.api.ProductDetails
import plans.FeedbackBinding

/**
 * State of the migration plan screen, kept by the activity: the products billing returned, the
 * three plan cards, the selected one and the page of the feature carousel.
 */
class BillingViewModel : ViewModel() {
    var currentPage = 0
    var subscriptions: ArrayList<ProductDetails>? = null
    val recommended = FeedbackBinding()
    val alternativeOne = FeedbackBinding()
    val alternativeTwo = FeedbackBinding()
    var selectedPlan: FeedbackBinding? = null
}
