package app.billing

import android.view.View
import android.widget.TextView

/**
 * Buttons of the migration plan screen: 0 the retry text asks billing again, 2 the action button
 * buys the selected plan, any other kind (the secondary action) leaves the screen without buying.
 */
class ClickAction(private val fragment: SubscriptionOptionsFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The retry text is hidden and the spinner shown before the query, so the user
                // sees it running again.
                fragment.binding?.retryText?.visibility = View.GONE
                fragment.binding?.progressBar?.visibility = View.VISIBLE
                fragment.queryInventory()
            }
            2 -> fragment.startSubscriptionFlow()
            else -> {
                // Leaving without buying still marks the migration done, then closes the screen.
                MigrationHandler.getInstance().completeMigration(fragment.context)
                fragment.activity?.finish()
            }
        }
    }
}
