/*
 * Runs as a posted task that, in mode 0, moves the owner's plan-card carousel to the stored page
 * and advances it with wraparound, and in any other mode reports a subscription failure.
 */
package app.billing

class CarouselTask(
    private val owner: SubscriptionOptionsFragment,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> { // carousel tick
                val binding = owner.binding
                binding?.viewPager?.setCurrentItem(owner.billingViewModel?.currentPage!!, true)
                owner.billingViewModel?.let { it.currentPage++ }
                val viewModel = owner.billingViewModel
                // With three plan cards, page 2 is shown, the counter becomes 3, that equals the
                // size, and it resets to 0.
                if (viewModel != null && viewModel.currentPage == owner.planCards.size)
                    owner.billingViewModel?.currentPage = 0
            }
            else -> owner.onSubscriptionFailure()
        }
    }
}
