package listeners

import android.location.Location
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.ads.BannerAdController
import app.cities.findNearestCity
import app.cities.getMultiCityList
import app.consent.CitySelectFragment
import app.consent.LocationFragment
import com.google.android.gms.tasks.OnSuccessListener
import com.melvovio.isubway.R
import com.melvovio.isubway.onboarding.OnboardingActivity
import com.melvovio.isubway.onboarding.OnboardingManager
import java.util.Locale

/**
 * The onboarding screen's callbacks, by kind. Kind 1 is its window insets listener: the status and
 * navigation bar heights go to the view model its steps lay themselves out by, and the insets are
 * passed on unconsumed. Kind 3 hears the location step's permission answer. Kinds 2 and 4 get the
 * last location fix: the city nearest to it is remembered (MigrationHandler), and the city step
 * (4, from the location step) or the city step itself (2) goes on. Kind 24 runs the product-id
 * lookup of a paywall's listener.
 */
class CallbackWrapper(@JvmField val target: Any?, @JvmField val kind: Int) : OnApplyWindowInsetsListener,
    ActivityResultCallback<Map<String, @JvmSuppressWildcards Boolean>>, OnSuccessListener<Location?>, Runnable {

    /**
     * Kind 1 only; the target must be the onboarding activity.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = target as OnboardingActivity
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        activity.viewModel.getStatusBarHeight().value = bars.top
        activity.viewModel.getNavigationBarHeight().value = bars.bottom
        // Returned unconsumed, so the child views still get the insets.
        return insets
    }

    /** Granted or not, the location step goes on; it checks the permission itself. */
    override fun onActivityResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
        (target as LocationFragment).requestLocation()
    }

    /**
     * Kinds 2 and 4. For kind 2 the target is the city step; for kind 4 the safe cast gives null.
     */
    override fun onSuccess(location: Location?) {
        val manager = OnboardingManager.getInstance()
        val handler = com.bumptech.glide.d.O()
        val fragment = target as? CitySelectFragment
        // The step on screen gives the context the city list is read with.
        val context = fragment?.context ?: manager.fragmentManager?.findFragmentById(R.id.fragment_container)?.context
        // With no step on screen there is no context, and that counts as no city found.
        val city = if (context == null) null else findNearestCity(location, getMultiCityList(context))
        if (city == null) {
            // No fix, or no city near it: the user picks one from the list.
            manager.showSkipTrialStep()
            return
        }
        // Stored on the shared handler before any step changes, so the next step can read them.
        handler.locationCity = city.name
        handler.locationLabel = city.getLocalised(Locale.getDefault().language, "melvovio_app_label_localised")
        // Kind 2 updates the city step already shown; kind 4 opens that step.
        if (fragment != null) {
            fragment.nearestCity = city
            fragment.updateCityText(2)
        } else {
            manager.showStep(CitySelectFragment())
        }
    }

    /**
     * Kind 24 only; the lookup runs as a BannerAdController of kind 24 with the same target.
     */
    override fun run() {
        BannerAdController(target, 24).run()
    }
}
