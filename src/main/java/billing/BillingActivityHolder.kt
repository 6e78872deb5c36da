package billing

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activity purchase flows start from (the home screen), held weakly so that it is not kept
 * alive after it is destroyed.
 */
class BillingActivityHolder {
    /**
     * Null when never set or once the activity has been garbage collected.
     */
    private var reference: WeakReference<Activity>? = null

    var activity: Activity?
        get() = reference?.get()
        set(value) {
            // Setting null drops the reference instead of wrapping null.
            reference = if (value == null) null else WeakReference(value)
        }

    companion object {
        private val instance = BillingActivityHolder()

        @JvmStatic
        fun getInstance(): BillingActivityHolder = instance
    }
}
