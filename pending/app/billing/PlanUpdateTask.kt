package app.billing

import android.content.Context
import android.view.View
import androidx.core.text.HtmlCompat
import com.inmobi.media.t3_2
import app.subscription2.Logger2
import com.android.billingclient.api.ProductDetails

/**
 * Runnable whose behaviour is picked by kind: 0 fills the subscription plan cards from a product
 * list, any other value passes owner and payload to t3_2.a.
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
                val subscriptions = payload as ArrayList<ProductDetails>
                Logger2.log("h", "onSubscriptionsReceivedFromBillingManager")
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
                    // The first of the monthly, yearly and lifetime checks that is true picks the product
                    // and offer ids;
                    // alternativeTwo is only set in the monthly branch, so otherwise it keeps whatever
                    // ids it already had.
                    if (MigrationHandler.getInstance().hasShortTermPlan()) {
                        recommended.productId = "melvovio_monthly"
                        recommended.altProductId = "melvovio_monthly"
                        recommended.offerId = "migration-monthly"
                        recommended.altOfferId = "p1m"
                        alternativeOne.productId = "lifetime_subscription"
                        alternativeOne.offerId = null
                        alternativeTwo.productId = "melvovio_annual"
                        alternativeTwo.offerId = "p1y"
                    } else if (MigrationHandler.getInstance().hasYearlyPlan()) {
                        recommended.productId = "melvovio_annual"
                        recommended.altProductId = "melvovio_annual"
                        recommended.offerId = "migration-yearly"
                        recommended.altOfferId = "p1y"
                        alternativeOne.productId = "lifetime_subscription"
                        alternativeOne.offerId = null
                    } else if (MigrationHandler.getInstance().hasLifetimePlan()) {
                        recommended.productId = "lifetime_migrated"
                        recommended.offerId = null
                        recommended.altProductId = "lifetime_subscription"
                        recommended.altOfferId = null
                    } else {
                        recommended.productId = "lifetime_subscription"
                        recommended.offerId = null
                    }
                    // Each product is checked against all four ids, so one product can fill
                    // several slots. If an id matches more than one product, the last one in the
                    // list wins. An offer id with no match, or a product with no offer list,
                    // leaves that offer null.
                    subscriptions.forEach { product ->
                        if (product.productId == recommended.productId) {
                            recommended.product = product
                            recommended.offer = product.subscriptionOfferDetails?.find { it.basePlanId == recommended.offerId }
                        }
                        if (product.productId == recommended.altProductId) {
                            recommended.altProduct = product
                            recommended.altOffer = product.subscriptionOfferDetails?.find { it.basePlanId == recommended.altOfferId }
                        }
                        if (product.productId == alternativeOne.productId) {
                            alternativeOne.product = product
                            alternativeOne.offer = product.subscriptionOfferDetails?.find { it.basePlanId == alternativeOne.offerId }
                        }
                        if (product.productId == alternativeTwo.productId) {
                            alternativeTwo.product = product
                            alternativeTwo.offer = product.subscriptionOfferDetails?.find { it.basePlanId == alternativeTwo.offerId }
                        }
                    }
                    // Assigned only after the loop, so the selected plan already holds the matched
                    // products and offers.
                    selectedPlan = recommended
                }
                val recommended = subscriptionFragment.billingViewModel?.recommended
                Logger2.log("h", "populateBoxes recommended = $recommended")
                // With no matching product, the recommended card gets no click listener and no
                // price, but unlike the alternative cards it stays visible.
                if (recommended?.product != null) {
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
                    // The final true marks this as the alternative price; the recommended price
                    // above passes false.
                    subscriptionFragment.setPriceLabel(
                        subscriptionFragment.binding?.offerLabel,
                        recommended.altProduct,
                        recommended.altOffer,
                        true
                    )
                    // Only in the lifetime branch, where recommended shows lifetime_migrated, the
                    // one-time price of that product is shown in the migration offer text as HTML.
                    if (MigrationHandler.getInstance().hasLifetimePlan()) {
                        val product = recommended.product?.oneTimePurchaseOfferDetails
                        val time = product?.formattedPrice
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
                    // Hidden when no product matched, so the card never shows without a price or
                    // click action.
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
                    subscriptionFragment.binding?.planAlt2?.visibility = View.GONE
                }
                // Runs last, after all card visibility and listeners have been set.
                subscriptionFragment.highlightSelectedPlan()
            }
            else -> {
                // For any kind other than 0, owner must be an Int or null and payload must be a
                // Context.
                val position = owner as Int?
                val context = payload as Context
                t3_2.a(position, context)
            }
        }
    }
}
