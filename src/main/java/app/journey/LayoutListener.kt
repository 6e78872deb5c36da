/*
 * Runs one-time sizing and styling work for many screens once their views have been laid out,
 * because views report a height of zero before the first layout pass. A host registers a
 * LayoutListener with a kind, and onGlobalLayout branches on that kind. Most branches unregister,
 * then measure a view and either push derived values into the host's view model or call the host's
 * resize method. Kinds 0, 10 and 11 stay registered and return early until a measured height is
 * positive, so they run again on later passes. The onboarding and subscription-options kinds also
 * paint a horizontal gradient across their title text.
 */
package app.journey

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import app.billing.AnimationEndListener
import app.billing.OnboardingFragment
import app.billing.SubscriptionOptionsFragment
import app.busstops.BoardUiRunnable
import app.busstops.BusyDataFragment
import app.busstops.LinePage
import app.busstops.RailDeparturesFragment
import app.busstops.StopMapFragment
import app.content.ContentHolder
import app.content.ContentView
import app.debug.SideMenuFragment
import app.search.SearchFragment
import app.subscription2.Logger2
import app.subscription2.PaywallDialogFragment
import app.subscription2.SubscriptionDialogFragment
import app.subscription2.SubscriptionFragmentController
import app.subscription2.SubscriptionPanel
import app.util.DisplayUtils

/**
 * One global-layout listener shared by many hosts; kind selects which cast of target runs, so a
 * kind paired with the wrong target type fails with a ClassCastException on the first layout pass.
 * Other kinds do nothing.
 */
class LayoutListener(val target: Any, val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Called on every global layout pass while the listener is registered. A kind with no matching
     * branch does nothing and never unregisters.
     */
    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val f = target as JourneyResultFragment
                // Returns early and stays registered until the route text exists, the fragment is
                // attached and the text has a positive height. Only after adjustHalfExpandedSize
                // has run is the listener removed, so a pass that is too early is simply retried
                // on the next one.
                val txt = f.routeTextLayout ?: return
                if (f.context == null) return
                if (txt.height <= 0) return
                f.adjustHalfExpandedSize()
                txt.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            1 -> {
                val f = target as SearchFragment
                f.adjustHalfExpandedSize()
                f.bottomButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            2 -> {
                val f = target as StopMapFragment
                // Unregisters before doing the work, so the work runs at most once even if it
                // causes another layout. The whole computation is skipped when the fragment has no
                // context.
                f.binding?.contentRoot?.let { it.viewTreeObserver?.removeOnGlobalLayoutListener(this) }
                f.context?.let { _ ->
                    var collapsedHeight = 300
                    f.binding?.contentRoot?.let {
                        collapsedHeight = it.height + f.resources.getDimensionPixelSize(R.dimen.external_spacer)
                    }
                    val count = f.stopsViewModel?.getVisibleCount()?.value
                    if (count != null && count > 0 && collapsedHeight > 0) {
                        // The guards rule out a null or zero count, so the division never divides
                        // by zero. For example, a collapsed height of 600 px and 4 visible items
                        // give a ratio of 150.0, which is written to the selection state.
                        val ratio = collapsedHeight.toFloat() / count.toFloat()
                        if (ratio > 0.0f) {
                            f.stopsViewModel?.getSelectionState()?.value = ratio
                        }
                    }
                    val total = f.stopsViewModel?.getVisibleCount()?.value!!
                    // Sort order receives the visible count itself, not a height.
                    f.stopsViewModel?.getSortOrder()?.value = total
                }
            }
            3 -> {
                val f = target as BusyDataFragment
                f.binding?.headerContainer?.let { it.viewTreeObserver?.removeOnGlobalLayoutListener(this) }
                f.context?.let { _ ->
                    var px = 300
                    f.binding?.headerContainer?.let { info ->
                        px = info.height + f.resources.getDimensionPixelSize(R.dimen.external_spacer)
                    }
                    // Pads the header-based height with 4 dp and the small spacer, then truncates
                    // it to Int. For example, a 200 px header, a 16 px spacer, 4 dp at 2x density
                    // (8 px) and an 8 px small spacer give 232.
                    var minHeight = px.toFloat()
                    minHeight += DisplayUtils.dpToPx(4.0f)
                    minHeight += f.resources.getDimensionPixelSize(R.dimen.external_spacer_small).toFloat()
                    val minValue = minHeight.toInt()
                    val count = f.valueViewModel?.getVisibleCount()?.value
                    if (count != null && count > 0 && minValue > 0) {
                        val ratio = minValue.toFloat() / count.toFloat()
                        if (ratio > 0.0f) {
                            f.valueViewModel?.getSelectionState()?.value = ratio
                        }
                    }
                    // Repeats the same padded-height calculation and writes the result to sort
                    // order, so for this kind sort order holds a pixel height rather than a count.
                    var rowHeight = 300
                    f.binding?.headerContainer?.let { info ->
                        rowHeight = info.height + f.resources.getDimensionPixelSize(R.dimen.external_spacer)
                    }
                    var height = rowHeight.toFloat()
                    height += DisplayUtils.dpToPx(4.0f)
                    height += f.resources.getDimensionPixelSize(R.dimen.external_spacer_small).toFloat()
                    val desired = height.toInt()
                    f.valueViewModel?.getSortOrder()?.value = desired
                }
            }
            4 -> {
                val f = target as RailDeparturesFragment
                f.binding?.headerView?.let { it.viewTreeObserver?.removeOnGlobalLayoutListener(this) }
                // Turns on the refresh spinner even when the fragment is detached, because this
                // line sits outside the context check.
                f.binding?.swipeRefresh?.isRefreshing = true
                f.context?.let { _ ->
                    var px = 300
                    f.binding?.headerView?.let { row ->
                        px = row.height + f.resources.getDimensionPixelSize(R.dimen.external_spacer)
                    }
                    val count = f.railViewModel?.getVisibleCount()?.value
                    if (count != null && count > 0 && px > 0) {
                        val ratio = px.toFloat() / count.toFloat()
                        if (ratio > 0.0f) {
                            f.railViewModel?.getSelectionState()?.value = ratio
                        }
                    }
                    // Posts BoardUiRunnable with kind 0 to the main thread one second later. It is
                    // queued before sort order is assigned below.
                    Handler(Looper.getMainLooper()).postDelayed(BoardUiRunnable(f, 0), 1000)
                    val total = f.railViewModel?.getVisibleCount()?.value!!
                    f.railViewModel?.getSortOrder()?.value = total
                }
            }
            5 -> {
                val f = target as LinePage
                f.binding?.summaryLayout?.let { it.viewTreeObserver?.removeOnGlobalLayoutListener(this) }
                f.context?.let { _ ->
                    var px = 300
                    f.binding?.summaryLayout?.let { row ->
                        px = row.height + f.resources.getDimensionPixelSize(R.dimen.external_spacer)
                    }
                    // Uses the same padding as the busy-data branch: summary height plus spacer,
                    // plus 4 dp, plus the small spacer. The result feeds both the selection ratio
                    // and, recomputed below, the sort order.
                    var summaryHeight = px.toFloat()
                    summaryHeight += DisplayUtils.dpToPx(4.0f)
                    summaryHeight += f.resources.getDimensionPixelSize(R.dimen.external_spacer_small).toFloat()
                    val targetHeight = summaryHeight.toInt()
                    val count = f.lineViewModel?.getVisibleCount()?.value
                    if (count != null && count > 0 && targetHeight > 0) {
                        val ratio = targetHeight.toFloat() / count.toFloat()
                        if (ratio > 0.0f) {
                            f.lineViewModel?.getSelectionState()?.value = ratio
                        }
                    }
                    var rowHeight = 300
                    f.binding?.summaryLayout?.let { row ->
                        rowHeight = row.height + f.resources.getDimensionPixelSize(R.dimen.external_spacer)
                    }
                    var height = rowHeight.toFloat()
                    height += DisplayUtils.dpToPx(4.0f)
                    height += f.resources.getDimensionPixelSize(R.dimen.external_spacer_small).toFloat()
                    val desired = height.toInt()
                    f.lineViewModel?.getSortOrder()?.value = desired
                }
            }
            6 -> {
                val f = target as ContentHolder
                // removeGlobalOnLayoutListener is the deprecated older name for the same removal.
                // Kinds 6 and 7 only unregister and do no other work.
                f.targetView.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
            7 -> {
                val f = target as ContentView
                f.targetView.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
            8 -> {
                Logger2.debug("w", "computeResize global layout")
                val f = target as SubscriptionDialogFragment
                val v = f.view
                // With no root view, nothing happens and the listener stays registered. With a
                // root view, it unregisters first and resizes only when both the view model and
                // the activity are present.
                if (v != null) {
                    v.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (f.viewModel != null && f.activity != null) {
                        f.resizeLayout()
                    }
                }
            }
            9 -> {
                Logger2.debug("A", "computeResize global layout")
                val f = target as PaywallDialogFragment
                val v = f.view
                if (v != null) {
                    v.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (f.viewModel != null && f.activity != null) {
                        f.resizeLayout()
                    }
                }
            }
            10 -> {
                Logger2.debug("E", "v2 global layout")
                val f = target as SubscriptionPanel
                // Waits until the left option view has a positive height, then resizes through the
                // host fragment. The removal passes the panel's layoutListener field rather than
                // this.
                val root = f.rootLayout ?: return
                if (f.leftOptionView.height <= 0) return
                f.hostFragment.resizeLayout()
                root.viewTreeObserver.removeOnGlobalLayoutListener(f.layoutListener)
            }
            11 -> {
                Logger2.debug("U", "v2 global layout")
                val f = target as SubscriptionFragmentController
                val root = f.layoutRoot ?: return
                // Same pattern as kind 10, gated on the left card's height. It resizes through the
                // controller's fragment and removes the controller's layoutListener field.
                if (f.leftCard.height <= 0) return
                f.fragment.resizeLayout()
                root.viewTreeObserver.removeOnGlobalLayoutListener(f.layoutListener)
            }
            12 -> {
                val f = target as SideMenuFragment
                // Runs on the first pass without any height check, then unregisters from the
                // secondary FAB's observer.
                f.adjustFabMargins()
                f.secondaryFab.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            13 -> {
                val f = target as OnboardingFragment
                val v = f.view
                if (v != null) {
                    // The preceding null check on view means requireView does not throw here.
                    f.requireView().viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val binding = f.binding ?: return
                    // The gradient runs horizontally from x 0 to the measured text width along the
                    // title's vertical middle, so it spans exactly the rendered string. With null
                    // positions the five colors are spaced evenly, and CLAMP extends the end
                    // colors past that width.
                    val centerY = binding.title.height.toFloat() / 2.0f
                    val width = binding.title.paint.measureText(binding.title.text.toString())
                    val paint = LinearGradient(0.0f, centerY, width, centerY, intArrayOf(Color.parseColor("#06c9be"), Color.parseColor("#13b5bf"), Color.parseColor("#1ba3c0"), Color.parseColor("#2592c1"), Color.parseColor("#3775c3")), null, Shader.TileMode.CLAMP)
                    binding.title.paint.shader = paint
                    binding.title.invalidate()
                    val icon = binding.image
                    // Saves the laid-out y before moving the icon, because the animation returns
                    // the icon to this position. If there is no icon, 0 is used.
                    val originalIconY = icon?.y ?: 0.0f
                    icon?.let {
                        val container = binding.container
                        val containerHeight = container?.height
                        val iconCenter = if (containerHeight != null) (containerHeight.toFloat() / 2.0f) else 0.0f
                        // Centers the icon in the container. For example, an 800 px container and
                        // a 200 px icon give y = 400 - 100 = 300. With no container, the center is
                        // taken as 0.
                        it.y = iconCenter - (it.height.toFloat() / 2.0f)
                    }
                    // After 1.5 s, the icon moves back to its laid-out y over 1 s with
                    // deceleration. AnimationEndListener with kind 1 is attached as the listener.
                    icon?.animate()?.y(originalIconY)?.setStartDelay(1500L)?.setDuration(1000L)?.setInterpolator(DecelerateInterpolator())?.setListener(AnimationEndListener(f, 1))
                    val path = binding.container
                    val containerHeight = path?.height
                    val containerCenter = if (containerHeight != null) (containerHeight.toFloat() / 2.0f) else 0.0f
                    val iconCenter = if (icon != null) (icon.height.toFloat() / 2.0f) else 0.0f
                    // Applies the same centered y again, this time outside the let block.
                    icon?.y = containerCenter - iconCenter
                    // Places the lower image 16 dp below the icon's bottom edge. For example, icon
                    // y 300, height 200 and 16 dp = 32 px give 532.
                    val sum = (if (icon != null) icon.y else 0.0f) + (if (icon != null) icon.height.toFloat() else 0.0f) + DisplayUtils.dpToPx(16.0f)
                    binding.lowerImage?.y = sum
                    val p = icon?.height
                    val checkRes = DisplayUtils.dpToPx(16.0f)
                    val left = binding.lowerImage?.y
                    val right = binding.image?.height
                    val startY = if (icon != null) icon.y else 0.0f
                    val endY = originalIconY
                    // Shifts the lower image by the same distance the icon travels, with the same
                    // delay, duration and interpolator, so the 16 dp gap is kept. For example, an
                    // original y of 100 and a centered y of 300 give a shift of -200.
                    binding.lowerImage?.animate()?.yBy(endY - startY)?.setStartDelay(1500L)?.setDuration(1000L)?.setInterpolator(DecelerateInterpolator())?.setListener(AnimationEndListener(f, 2))?.start()
                }
            }
            14 -> {
                val f = target as SubscriptionOptionsFragment
                // Unregisters before the binding check, so a missing binding still stops the
                // listening.
                f.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val binding = f.binding ?: return
                val centerY = binding.headline.height.toFloat() / 2.0f
                val width = binding.headline.paint.measureText(binding.headline.text.toString())
                // Same horizontal text gradient as the onboarding title, but with six evenly
                // spaced colors.
                val paint = LinearGradient(0.0f, centerY, width, centerY, intArrayOf(Color.parseColor("#06c9be"), Color.parseColor("#13b5bf"), Color.parseColor("#1ba3c0"), Color.parseColor("#2592c1"), Color.parseColor("#3775c3"), Color.parseColor("#4b54c4")), null, Shader.TileMode.CLAMP)
                binding.headline.paint.shader = paint
                binding.headline.invalidate()
                // Replays the current lifetime value, together with the current subscriptions
                // value, through onScreenBoundsChanged once the headline is measured. Nothing
                // happens while lifetime has no value.
                f.boundsViewModel?.lifetime?.value?.let {
                    f.onScreenBoundsChanged(it, f.boundsViewModel?.subscriptions?.value!!)
                }
            }
        }
    }
}
