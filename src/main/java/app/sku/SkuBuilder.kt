package app.sku

import app.animation.AnimationUtils2
import app.billing.BillingProduct
import app.cities.CityInfo
import app.cities.CityListFragment
import app.cities.ErrorCallback

/**
 * Kind 27 builds one product of a billing product query from its id ([sku]) and type. Kind 5
 * hears how the download of a city tapped in the city list went: the city's row stops showing
 * progress, then the list moves on, or the failure is shown.
 */
class SkuBuilder(val kind: Int) : ErrorCallback {
    @JvmField
    var sku: String? = null

    @JvmField
    var type: String? = null

    var fragment: CityListFragment? = null
    var city: CityInfo? = null

    constructor(kind: Int, fragment: CityListFragment, city: CityInfo) : this(kind) {
        this.fragment = fragment
        this.city = city
    }

    /**
     * Both sku and type must be set first; a null one throws here.
     */
    fun build(): BillingProduct = BillingProduct(sku!!, type!!)

    /**
     * Only kind 5 comes here, and it needs fragment and city from the second constructor.
     */
    override fun onDataChanged() {
        val fragment = fragment!!
        // Cleared before the row update, so the row stops showing progress.
        city!!.selected = false
        fragment.adapter.updateCityInfo(city!!)
        fragment.onCitySwitched()
    }

    override fun onFailure(message: String?) {
        val fragment = fragment!!
        city!!.selected = false
        // With no context the row update and error are skipped, but the city is still deselected.
        if (fragment.context != null) {
            fragment.adapter.updateCityInfo(city!!)
            AnimationUtils2.showUpdateError(fragment.context)
        }
    }
}
