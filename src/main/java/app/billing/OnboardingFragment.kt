/*
 * Shows the onboarding upsell screen backed by a PlansViewModel shared at activity scope.
 * onViewCreated pads the scroll view from two view-model values, puts the yearly price into the
 * HTML title and logs a show event with status and source. It then hides the container and button
 * and registers a global layout listener on the root view. The button gets a white rounded
 * background and a click handler. The binding is public so AnimationEndListener can reach the
 * container, button and image.
 */
package app.billing

import H5.LineBinding
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.journey.LayoutListener
import app.places.ui.ClickHandler
import com.melvovio.analytics.AnalyticsManager
import app.util.DisplayUtils
import app.subscription2.Logger2

class OnboardingFragment : Fragment() {
    var binding: LineBinding? = null
    var viewModel: PlansViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stays null when the fragment has no activity. Scoping to the activity lets other
        // fragments in it see the same view model instance.
        viewModel = activity?.run {
            ViewModelProvider(this).get(PlansViewModel::class.java)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = LineBinding.inflate(inflater, container, false)
        // Safe to assert here because the binding was assigned on the line before.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Padding is applied only when lifetime holds a value. Subscriptions must then also hold
        // one, or the !! throws. Top and bottom become the scroll view's vertical padding.
        viewModel?.lifetime?.value?.let {top ->
            viewModel?.subscriptions?.value!!.let { bottom ->

                Logger2.log("b", "onScreenBoundsChanged top[$top] bottom[$bottom]")
                context?.run {
                    binding?.scrollView?.setPadding(0, top, 0, bottom)
                }
            }
        }

        binding?.title?.text = HtmlCompat.fromHtml(getString(R.string.premier_migration_upsell_title, UpsellResultListener.getInstance().getYearlyPrice()), HtmlCompat.FROM_HTML_MODE_COMPACT)

        val bundle = Bundle()
        bundle.putString("status", UpsellResultListener.getInstance().getStatus())
        bundle.putString("source", UpsellResultListener.getInstance().getSource())
        AnalyticsManager.getInstance().logEvent("Migration_Show_Onboarding", bundle)

        // INVISIBLE rather than GONE keeps both views in the layout. They are revealed later by
        // the fade-in sequence.
        binding?.container?.visibility = View.INVISIBLE
        binding?.button?.visibility = View.INVISIBLE
        requireView().viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this, 13))

        // The eight radii are x/y pairs for the four corners, so every corner is rounded by 48 dp.
        val radius = DisplayUtils.dpToPx(48f)
        val shape = ShapeDrawable(
                RoundRectShape(
                        floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius), null, null
                )
        )
        shape.paint.color = Color.WHITE
        binding?.button?.background = shape

        binding?.button?.setOnClickListener(ClickHandler(this, 25))
    }
}
