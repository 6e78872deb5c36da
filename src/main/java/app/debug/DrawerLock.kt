/*
 * Locks by posting one callback to a lazily created handler, then unlocks by posting another 500
 * ms later from a coroutine in the owner's lifecycle scope. lockNow and unlockNow both cancel any
 * running countdown first, so only the job in countdownJob can still fire, and a new lock restarts
 * the timer.
 */
package app.debug

import android.os.Handler
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.search.LazyInitializer
import app.callbacks.CallbackRunnable
import app.logging.Logger2

object DrawerLock {
    /**
     * Posts go through a null-check, so if the initializer yields null, locking and unlocking post
     * nothing.
     */
    private val handler by lazy(LazyInitializer(5))
    var countdownJob: Job? = null

    fun interruptCountdown() {
        Logger2.e("b", "interruptCurrentCountdown")
        if (countdownJob?.isActive == true) {
            Logger2.e("b", "interruptCurrentCountdown cancel")
            countdownJob?.cancel()
        }
    }

    @JvmStatic
    fun lockAndStartCountdown(viewLifecycleOwner: LifecycleOwner) {
        Logger2.d("b", "lockAndStartCountdown")
        // Locking first cancels the previous countdown before countdownJob is overwritten below.
        lockNow()
        // The lifecycle scope cancels this job when the owner is destroyed, so no unlock is posted
        // after that.
        countdownJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(500L)
            Logger2.d("b", "Drawer unlocking, no input")
            unlockNow()
        }
    }

    fun lockNow() {
        Logger2.d("b", "lockNow")
        interruptCountdown()
        (handler as Handler?)?.post(CallbackRunnable(25))
    }

    fun unlockNow() {
        Logger2.d("b", "unlockNow")
        // When called from the countdown itself, this cancels its own still-active job, but the
        // post below still runs because no suspension follows.
        interruptCountdown()
        (handler as Handler?)?.post(CallbackRunnable(26))
    }
}
