/*
 * Pairs a coroutine Mutex with an optional, replaceable Crashlytics sessions subscriber.
 */
package app.session

import com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber

data class Dependency(
    val mutex: kotlinx.coroutines.sync.Mutex,
    var subscriber: CrashlyticsAppQualitySessionsSubscriber? = null
)
