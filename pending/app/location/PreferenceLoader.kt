/*
 * Builds a flow of location data from the owner's interval settings and collects it into the
 * owner. An enabled locations source yields an AppBus flow keyed by the request priority, or the
 * empty source if no key exists; a disabled one yields a PrefFlow. Both pass through FlowStep
 * stages and a PrefCollector operator.
 */
package app.location

import flows.EmptySource
import flows.FlowBuilders
import flows.FlowSource
import flows.FlowStep
import flows.OperatorFlow
import util.FlowUtils

class PreferenceLoader(private val owner: ResolveOwner) {

    suspend fun loadPreference() {
        val db = owner.dataSources()
        val maxResults = owner.settings().updateInterval
        val sample = owner.settings().minUpdateInterval
        val t = LocationRequest(maxResults, 0.0f, 105, sample, null, null)
        val h = db.locations
        val empty: FlowSource = EmptySource.instance
        val enabled = h.enabled
        val source: FlowSource
        if (enabled) {
            val key: String? = h.keyFor(t.priority)
            val inner: FlowSource =
                if (key != null) FlowBuilders.build(AppBus(h, key, t.interval, t.minDistance, null)) else empty
            source = FlowStep(inner, 2)
        } else {
            source = if (!enabled) FlowBuilders.build(PrefFlow(h, t, null)) else empty
        }
        val step = FlowStep(source, 3)
        val prepared = FlowUtils.adapt(OperatorFlow(step, PrefCollector(h, null), 3))
        prepared.collect(FlowCollectorAdapter(owner, 3))
    }
}
