/*
 * Runs one of two UI actions, chosen by kind. With kind 0 it takes a received product list and
 * does three things in order. First it stores the list on the fragment's billing view model. Then
 * it picks product and offer ids for a recommended plan and two alternatives, based on which plan
 * d.O() reports, and binds the matching entries from the list to them. Last, it fills the three
 * plan boxes on screen, hides any alternative that got no product, and highlights the selection.
 * Any other kind hands owner and payload to t3_2.a.
 */
package app.billing

import android.content.Context
import android.view.View
import androidx.core.text.HtmlCompat
import com.inmobi.media.t3_2
import app.subscription2.Logger2
import v.k_2

/**
 * The meaning of owner and payload depends on kind. Kind 0 needs a SubscriptionOptionsFragment and
 * an ArrayList<k_2>. Every other kind needs an Int? and a Context. A mismatch throws when run is
 * called.
 */
class PlanUpdateTask(
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val subscriptionFragment = owner as SubscriptionOptionsFragment
                @Suppress("UNCHECKED_CAST")
                val subscriptions = payload as ArrayList<k_2>
                Logger2.log("h", "onSubscriptionsReceivedFromBillingManager")
                // If billingViewModel is null, the whole apply block is skipped. recommended then
                // reads as null, so the recommended box stays unwired and both alternative boxes
                // are hidden.
                subscriptionFragment.billingViewModel?.subscriptions = subscriptions
                Logger2.log("h", "onSubscriptionsReceivedFromBillingManager valid")

                subscriptionFragment.binding?.progressBar?.visibility = View.GONE
                subscriptionFragment.binding?.recommendedTitle?.visibility = View.VISIBLE
                subscriptionFragment.binding?.recommendedTitle?.text =
                    subscriptionFragment.getString(R.string.discount_plan_label)
                Logger2.log("h", "populateBoxes")

                subscriptionFragment.binding?.plansLayout?.visibility = View.VISIBLE
                subscriptionFragment.billingViewModel?.apply {
                    val debugHelper = UpsellResultListener.instance
                    // The branches are tested in order, so a user for whom both hasShortTermPlan
                    // and hasYearlyPlan are true gets the monthly setup. Only the first branch
                    // sets alternativeTwo. The lifetime and fallback branches also leave
                    // alternativeOne untouched, so any fields a branch skips keep whatever they
                    // held before.
                    if (com.bumptech.glide.d.O().hasShortTermPlan()) {
                        recommended.productId = "melvovio_monthly"
                        recommended.altProductId = "melvovio_monthly"
                        recommended.offerId = "migration-monthly"
                        recommended.altOfferId = "p1m"
                        alternativeOne.productId = "lifetime_subscription"
                        alternativeOne.offerId = null
                        alternativeTwo.productId = "melvovio_annual"
                        alternativeTwo.offerId = "p1y"
                    } else if (com.bumptech.glide.d.O().hasYearlyPlan()) {
                        recommended.productId = "melvovio_annual"
                        recommended.altProductId = "melvovio_annual"
                        recommended.offerId = "migration-yearly"
                        recommended.altOfferId = "p1y"
                        alternativeOne.productId = "lifetime_subscription"
                        alternativeOne.offerId = null
                    } else if (com.bumptech.glide.d.O().hasLifetimePlan()) {
                        recommended.productId = "lifetime_migrated"
                        recommended.offerId = null
                        recommended.altProductId = "lifetime_subscription"
                        recommended.altOfferId = null
                    } else {
                        recommended.productId = "lifetime_subscription"
                        recommended.offerId = null
                    }
                    // Each entry is compared with all four product ids independently, so one entry
                    // can fill several slots. In the lifetime branch, for example, the
                    // lifetime_subscription entry becomes altProduct. When several entries share
                    // an id, the later one wins. A slot with no matching entry keeps its earlier
                    // product. An offer is the first element of i whose a equals the wanted id,
                    // and a null id matches only an element whose a is null.
                    subscriptions.forEach { product ->
                        if (product.c == recommended.productId) {
                            recommended.product = product
                            recommended.offer = product.i?.find { it.a == recommended.offerId }
                        }
                        if (product.c == recommended.altProductId) {
                            recommended.altProduct = product
                            recommended.altOffer = product.i?.find { it.a == recommended.altOfferId }
                        }
                        if (product.c == alternativeOne.productId) {
                            alternativeOne.product = product
                            alternativeOne.offer = product.i?.find { it.a == alternativeOne.offerId }
                        }
                        if (product.c == alternativeTwo.productId) {
                            alternativeTwo.product = product
                            alternativeTwo.offer = product.i?.find { it.a == alternativeTwo.offerId }
                        }
                    }
                    // Assigned only after the loop, so selectedPlan already holds the matched
                    // products and offers.
                    selectedPlan = recommended
                }
                val recommended = subscriptionFragment.billingViewModel?.recommended
                Logger2.log("h", "populateBoxes recommended = $recommended")
                // Unlike the alternatives, the recommended box is not hidden when no product
                // matched. It is simply left unwired and unpriced.
                if (recommended?.product != null) {
                    // Each box gets an OffersResultListener with its own integer: 4 here, 5 for
                    // the first alternative and 1 for the second.
                    subscriptionFragment.binding?.planRecommended?.setOnClickListener(
                        OffersResultListener(
                            subscriptionFragment,
                            4
                        )
                    )
                    subscriptionFragment.setPriceLabel(
                        subscriptionFragment.binding?.recommendedPrice,
                        recommended.product,
                        recommended.offer,
                        false
                    )
                    // The offer label is priced from the alt pair, not the main pair. In the
                    // short-term branch that is the same product with offer p1m instead of
                    // migration-monthly.
                    subscriptionFragment.setPriceLabel(
                        subscriptionFragment.binding?.offerLabel,
                        recommended.altProduct,
                        recommended.altOffer,
                        true
                    )
                    // d.O() is queried again here, so the hint shows only when the lifetime
                    // condition still holds. The value formatted into original_price comes from
                    // recommended.product?.a()?.a and may be null. The result is parsed as HTML,
                    // so markup in the migration_offer string takes effect.
                    if (com.bumptech.glide.d.O().hasLifetimePlan()) {
                        val product = recommended.product?.a()
                        val time = product?.a
                        val originalOptionOffer =
                            subscriptionFragment.getString(R.string.original_price, time)
                        subscriptionFragment.binding?.priceHint?.visibility = View.VISIBLE
                        subscriptionFragment.binding?.priceHint?.text = HtmlCompat.fromHtml(
                            subscriptionFragment.getString(
                                R.string.migration_offer,
                                originalOptionOffer
                            ),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    }
                }
                val alternativeOne =
                    subscriptionFragment.billingViewModel?.alternativeOne
                Logger2.log("h", "populateBoxes alternativeOne = $alternativeOne")
                if (alternativeOne?.product != null) {
                    subscriptionFragment.binding?.planAlt1?.setOnClickListener(
                        OffersResultListener(
                            subscriptionFragment,
                            5
                        )
                    )
                    SubscriptionOptionsFragment.setFormattedPrice(
                        subscriptionFragment.binding?.planAlt1Price,
                        alternativeOne.product,
                        alternativeOne.offer
                    )
                    subscriptionFragment.setBillingPeriod(
                        subscriptionFragment.binding?.planAlt1Title,
                        alternativeOne.offer
                    )
                } else {
                    // The first alternative's box is hidden whenever its product id found no entry
                    // in the received list.
                    subscriptionFragment.binding?.planAlt1?.visibility = View.GONE
                }
                val alternativeTwo =
                    subscriptionFragment.billingViewModel?.alternativeTwo
                Logger2.log("h", "populateBoxes alternativeTwo = $alternativeTwo")
                if (alternativeTwo?.product != null) {
                    subscriptionFragment.binding?.planAlt2?.setOnClickListener(
                        OffersResultListener(
                            subscriptionFragment,
                            1
                        )
                    )
                    SubscriptionOptionsFragment.setFormattedPrice(
                        subscriptionFragment.binding?.planAlt2Price,
                        alternativeTwo.product,
                        alternativeTwo.offer
                    )
                    subscriptionFragment.setBillingPeriod(
                        subscriptionFragment.binding?.planAlt2Title,
                        alternativeTwo.offer
                    )
                } else {
                    // The second alternative's box is hidden in the same way when its product id
                    // matched nothing.
                    subscriptionFragment.binding?.planAlt2?.visibility = View.GONE
                }
                // This runs last, so highlighting sees selectedPlan, which the apply block has
                // already set to recommended.
                subscriptionFragment.highlightSelectedPlan()
            }
            else -> {
                // owner may be null here, but payload must be a non-null Context, or the cast
                // throws.
                val position = owner as Int?
                val context = payload as Context
                t3_2.a(position, context)
            }
        }
    }
}
