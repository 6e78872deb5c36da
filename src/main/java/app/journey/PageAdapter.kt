/*
 * Supplies pages to a ViewPager2 from four kinds of source: a route-steps fragment, two
 * subscription dialog fragments and a plain list of ItemInfo. The list constructor always sets
 * kind 3; the fragment constructor accepts any kind and keeps the fragment as its source. Both
 * getItemCount and createFragment cast the source according to kind. Pairing a kind with the wrong
 * source type, or passing a kind above 2 with a fragment, ends in a ClassCastException.
 */
package app.journey

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.billing.ItemInfo
import app.subscription2.FeatureFragment
import app.subscription2.Logger2
import app.subscription2.PageItem
import app.subscription2.PaywallDialogFragment
import app.subscription2.SubscriptionDialogFragment

class PageAdapter : FragmentStateAdapter {
    val kind: Int
    val source: Any

    constructor(subscriptionInfoList: List<ItemInfo?>, fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle) {
        kind = 3
        source = subscriptionInfoList
    }

    constructor(fragment: Fragment, kind: Int) : super(fragment) {
        this.kind = kind
        source = fragment
    }

    override fun getItemCount(): Int {
        return when (kind) {
            0 -> (source as RouteStepsFragment).stepsViewModel!!.getSteps().size
            1 -> (source as SubscriptionDialogFragment).items.size
            2 -> (source as PaywallDialogFragment).items.size
            else -> (source as List<ItemInfo>).size
        }
    }

    override fun createFragment(position: Int): Fragment {
        when (kind) {
            0 -> {
                val arguments = Bundle()
                // A step page receives only its index under the "position" key, not the step
                // itself.
                arguments.putInt("position", position)
                val fragment = JourneyStepFragment()
                fragment.arguments = arguments
                return fragment
            }
            1 -> {
                val f = source as SubscriptionDialogFragment
                Logger2.debug("w", "getItem height [" + f.pager.height + "]")
                // Passes the pager's current height at creation time, so a page created before the
                // pager has been laid out receives 0.
                return FeatureFragment.createFragment(f.items[position] as PageItem, f.pager.height)
            }
            2 -> {
                val f = source as PaywallDialogFragment
                Logger2.debug("A", "getItem height [" + f.viewPager.height + "]")
                return FeatureFragment.createFragment(f.items[position] as PageItem, f.viewPager.height)
            }
            else -> {
                val info = (source as List<ItemInfo>).get(position)
                val bundle = Bundle()
                // Copies the item's drawable, title and text Int values into the FeatureFragment
                // arguments under fixed keys.
                bundle.putInt("drawable", info.drawable)
                bundle.putInt("title", info.title)
                bundle.putInt("text", info.text)
                val fragment = FeatureFragment()
                fragment.arguments = bundle
                return fragment
            }
        }
    }
}
