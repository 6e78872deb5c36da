/*
 * Holds two integer LiveData values, subscriptions and lifetime, that observers of this view model
 * can share.
 */
package app.billing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PlansViewModel : ViewModel() {
    private var subscriptionData: MutableLiveData<Int>? = null
    /**
     * Each getter creates its LiveData on first read and seeds it with 0, so observers get an
     * initial value. Later reads return that same instance.
     */
    val subscriptions: MutableLiveData<Int>
        get() {
            if (subscriptionData == null) {
                subscriptionData = MutableLiveData()
                subscriptionData?.value = 0
            }
            return subscriptionData!!
        }
    private var lifetimeData: MutableLiveData<Int>? = null
    val lifetime: MutableLiveData<Int>
        get() {
            if (lifetimeData == null) {
                lifetimeData = MutableLiveData()
                lifetimeData?.value = 0
            }
            return lifetimeData!!
        }
}
