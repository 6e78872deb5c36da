package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

/**
 * The views of the migration plan screen (SubscriptionOptionsFragment), found once when it is
 * inflated.
 */
class FragmentSubscriptionBinding(
    val rootView: RelativeLayout,
    val planAlt1: LinearLayout,
    val planAlt1Title: TextView,
    val planAlt1Price: TextView,
    val planAlt2: LinearLayout,
    val planAlt2Title: TextView,
    val planAlt2Price: TextView,
    val bannerLayout: LinearLayout,
    val secondaryAction: TextView,
    val root: RelativeLayout,
    val priceHint: TextView,
    val plansLayout: RelativeLayout,
    val planRecommended: LinearLayout,
    val recommendedTitle: TextView,
    val recommendedPrice: TextView,
    val offerLabel: TextView,
    val scrollView: ScrollView,
    val cityImage: ImageView,
    val progressBar: ProgressBar,
    val footerLayout: LinearLayout,
    val retryText: TextView,
    val actionButton: MaterialButton,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
) {
    /** The screen's headline, which the layout listener paints with the brand gradient. */
    val headline: TextView get() = rootView.findViewById(2131232114)
}
