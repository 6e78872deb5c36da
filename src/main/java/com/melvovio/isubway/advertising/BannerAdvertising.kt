package com.melvovio.isubway.advertising

import com.melvovio.isubway.app.HomeActivity

/**
 * AdManager as the home screen's banner setup uses it: whether the ad SDKs have started and ads
 * are removed, the lifecycle registration, and the listener told when ads are removed.
 */
class BannerAdvertising {

    fun register(activity: HomeActivity) {
        // Creates the manager first, so the instance used on the next line exists.
        ensureInitialised()
        AdManager.instance.registerLifecycleObserver(activity)
    }

    companion object {
        @JvmField
        var instance: BannerAdvertising? = null

        @JvmStatic
        val initialised: Boolean
            get() = AdManager.initialized

        @JvmStatic
        val adsRemoved: Boolean
            get() = AdManager.adsRemoved

        @JvmStatic
        var removeAdsListener: HomeActivity?
            get() = AdManager.homeActivity
            set(value) {
                AdManager.homeActivity = value
            }

        /**
         * Makes sure the one AdManager exists.
         */
        @JvmStatic
        fun ensureInitialised() {
            // Creates only when none exists, so repeated calls keep the first manager and what was
            // registered on it.
            if (AdManager.instance == null) {
                AdManager.instance = AdManager()
            }
        }

        @JvmStatic
        fun removeBanner() = AdManager.removeAds()
    }
}
