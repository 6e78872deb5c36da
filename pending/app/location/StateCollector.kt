/*
 * Builds a flow from the status source's store, passes it through two FlowStep stages and a
 * StatusMappingFlow over all data sources, then collects the result into the owner.
 */
package app.location

import flows.FlowBuilders
import flows.FlowStep
import store.DataStoreHandle
import util.FlowUtils

class StateCollector(private val owner: ResolveOwner) {

    suspend fun collectState() {
        val sources = owner.dataSources()
        val status = sources.status
        val store = status.store as DataStoreHandle
        val built = FlowBuilders.build(RefreshingFlow(store, status, null))
        val firstStep = FlowStep(built, 0)
        val secondStep = FlowStep(firstStep, 1)
        val mapped = FlowUtils.adapt(StatusMappingFlow(secondStep, sources))
        mapped.collect(FlowCollectorAdapter(owner, 2))
    }
}
