/*
 * Keeps the searchable stop clusters and POIs and filters them against a typed term.
 * loadSearchList fills the cluster and POI holders in a coroutine from a RouteViewModel's transit
 * network and POI store. filterList reads those holders, matches the term against names with
 * d0_2.h, and also against translated names when Localization is enabled. It then ranks the hits
 * and posts them to the holder that getMatches returns. A null or empty term instead posts every
 * cluster and POI sorted by type, while getPlaces and getResults share one separate holder created
 * on first request.
 */
package app.search

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.action.StopCluster
import app.action.TransitNetwork
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.directions.Place
import app.directions.Poi
import app.localization.Localization
import app.logging.Logger2
import app.map.Locatable
import com.fasterxml.jackson.databind.deser.std.d0_2
import kotlinx.coroutines.launch
import java.util.Locale

class SearchViewModel : ViewModel() {
    /**
     * Each holder is created by its lazy on first read, and later reads return that same
     * MutableLiveData, so observers and posts always meet on one object.
     */
    private val clusters: Lazy<MutableLiveData<MutableList<StopCluster>>>
    private val pois: Lazy<MutableLiveData<MutableList<Poi>>>
    private val places: Lazy<MutableLiveData<MutableList<Locatable>>>
    /**
     * Created by the first getPlaces call; getResults hands out this same object cast to a list of
     * Place.
     */
    private var results: MutableLiveData<ArrayList<Locatable>>? = null
    fun filterList(searchFor: String?) {
        Logger2.log("x", "filterList string [$searchFor]")
        // The work runs in viewModelScope, so it stops when the ViewModel is cleared, and results
        // reach observers only through postValue, never as a return value.
        viewModelScope.launch {
            // This matches holder is the only one the filtered list is posted to.
            val returnedList = places.value
            // Nothing is matched before loadSearchList has posted the clusters and POIs; the
            // clusters' observer runs the search again once they arrive.
            if (getClusters().value == null || pOIs.value == null) return@launch
            Logger2.log("x", "getFiltered")
            Logger2.log("x", "start search")
            val filteredList: MutableList<Locatable> = ArrayList()
            // With no term, nothing is matched or ranked: the list is every cluster followed by
            // every POI, then sorted by the TYPE comparator.
            if (searchFor.isNullOrEmpty()) {
                filteredList.addAll(getClusters().value!!)
                filteredList.addAll(pOIs.value!!)
                filteredList.sortWith(SearchComparator(SearchComparator.TYPE.TYPE))
                Logger2.log("x", "return with size [" + filteredList.size + "]")
            } else {
                val searchForUC = searchFor
                // reallyFound keeps the order in which hits are found and skips repeats with
                // contains. A cluster matched by both its name and its localized name therefore
                // appears once.
                val reallyFound: MutableList<Locatable> = ArrayList()
                val locationStrings: MutableList<String> = ArrayList()
                for (cluster in getClusters().value!!) {
                    locationStrings.add(cluster.name)
                }
                Logger2.log("x", "english search")
                Logger2.log("x", "fuzzy search clusters")
                val clusterSearch = d0_2.h(60, searchForUC, locationStrings)
                Logger2.log("x", "found [" + clusterSearch.size + "] clusters")
                // Each result's text is compared with every cluster name, so every cluster with
                // that exact name is added, including several clusters that share one name.
                for (result in clusterSearch) {
                    for (cluster in getClusters().value!!) {
                        val text = cluster.name
                        if (result.text == text && !reallyFound.contains(cluster)) {
                            reallyFound.add(cluster)
                        }
                    }
                }
                for (poi in pOIs.value!!) {
                    locationStrings.add(poi.name)
                }
                Logger2.log("x", "fuzzy search POIs")
                val poiSearchEnglish = d0_2.h(60, searchForUC, locationStrings)
                Logger2.log("x", "found [" + poiSearchEnglish.size + "] POIs")
                for (result in poiSearchEnglish) {
                    // Results are paired back to POIs by exact name the same way; the contains
                    // check is a linear scan, so cost grows with the number of hits.
                    for (poi in pOIs.value!!) {
                        val text = poi.name
                        if (result.text == text && !reallyFound.contains(poi)) {
                            reallyFound.add(poi)
                        }
                    }
                }
                Logger2.log("x", "total [" + reallyFound.size + "] English search results")


                // when translation is enabled, also search the translated names
                if (Localization.getInstance().isEnabled) {
                    Logger2.log("x", "additional cluster translation search")
                    val clusterLocationStringsTranslated: MutableList<String> = ArrayList()
                    for (cluster in getClusters().value!!) {
                        clusterLocationStringsTranslated.add(cluster.localizedName)
                    }
                    val clusterSearchTranslated = d0_2.h(
                        60,
                        searchForUC,
                        clusterLocationStringsTranslated
                    )
                    Logger2.log("x", "found [" + clusterSearchTranslated.size + "] Translated Clusters")
                    for (result in clusterSearchTranslated) {
                        for (cluster in getClusters().value!!) {
                            val translatedName = cluster.localizedName
                            if (result.text == translatedName && !reallyFound.contains(cluster)) {
                                reallyFound.add(cluster)
                            }
                        }
                    }
                    Logger2.log("x", "additional POI translation search")
                    // Only POIs whose translation differs from the original name are searched
                    // here, since unchanged names were already covered by the earlier POI pass.
                    val otherLanguagePois: MutableList<String> = ArrayList()
                    for (poi in pOIs.value!!) {
                        val translated = Localization.getInstance().translate(poi.name)
                        if (poi.name != translated) {
                            otherLanguagePois.add(translated)
                        }
                    }
                    val poiSearchTranslated = d0_2.h(
                        60,
                        searchForUC,
                        otherLanguagePois
                    )
                    Logger2.log("x", "found [" + poiSearchTranslated.size + "] Translated POIs")
                    for (result in poiSearchTranslated) {
                        for (poi in pOIs.value!!) {
                            // translate runs again for every POI on each result, because only the
                            // translated text links a result back to its POI.
                            val translatedName = Localization.getInstance().translate(poi.name)
                            if (result.text == translatedName && !reallyFound.contains(poi)) {
                                reallyFound.add(poi)
                            }
                        }
                    }
                    Logger2.log("x", "finished adding translations")
                }
                Logger2.log("x", "total [" + reallyFound.size + "] search results")

                // First order by cluster names that start with the search term
                Logger2.log("x", "sort")
                // Ranking works case-insensitively with Locale.ROOT. For the term "park",
                // "Parkside" lands in the first group and "Central Park" in the second. "Hyde
                // Lane" lands last. Each group keeps the order of reallyFound.
                for (locatable in reallyFound) {
                    if (locatable.searchableName.lowercase(Locale.ROOT)
                            .startsWith(searchFor.lowercase(Locale.ROOT), false)
                    ) {
                        filteredList.add(locatable)
                    }
                }
                // Then names where a later word starts with the search term
                for (locatable in reallyFound) {
                    //Don't order twice!
                    if (locatable.searchableName.lowercase(Locale.ROOT).contains(
                            " " + searchFor.lowercase(Locale.ROOT), false
                        ) && !filteredList.contains(locatable)
                    ) {
                        filteredList.add(locatable)
                    }
                }
                // Then append the remaining results
                for (locatable in reallyFound) {
                    if (!filteredList.contains(locatable)) {
                        filteredList.add(locatable)
                    }
                }
                Logger2.log("x", "end search")
            }
            // postValue lets observers get the list on the main thread even though it was built
            // inside the coroutine.
            returnedList.postValue(filteredList)
        }
    }

    /**
     * Creates the holder only on first request, so getPlaces and getResults always return one and
     * the same instance.
     */
    fun getPlaces(): MutableLiveData<ArrayList<Locatable>> {
        if (results == null) {
            results = MutableLiveData()
        }
        return results!!
    }

    /**
     * The online place search results, kept in the getPlaces holder.
     */
    @Suppress("UNCHECKED_CAST")
    fun getResults(): MutableLiveData<ArrayList<Place>> = getPlaces() as MutableLiveData<ArrayList<Place>>

    /**
     * The stations and POIs matching the last filterList term.
     */
    fun getMatches(): MutableLiveData<MutableList<Locatable>> = places.value

    /**
     * The cast keeps the lazily created holder's type; every post of clusters goes through this
     * getter.
     */
    fun getClusters(): MutableLiveData<MutableList<StopCluster>> {
        return clusters.value as MutableLiveData<MutableList<StopCluster>>
    }

    val pOIs: MutableLiveData<MutableList<Poi>>
        get() = pois.value as MutableLiveData<MutableList<Poi>>

    fun loadSearchList(
        context: Context, actionViewModel: RouteViewModel?,
        sharedViewModel: MapViewModel
    ) {
        Logger2.log("x", "loadSearchList")
        // Nothing loads unless actionViewModel and its clusterData are present. Until these posts
        // arrive, filterList returns without posting anything.
        if (actionViewModel != null && actionViewModel.clusterData.value != null) {
            viewModelScope.launch {
                // POIs are posted before the clusters, so when the cluster post lets filterList
                // run again, the POIs are already set.
                pOIs.postValue(actionViewModel.poiStore.fetchPois(context, actionViewModel, sharedViewModel))
                val transitNetwork = actionViewModel.clusterData.value as TransitNetwork
                // The ids are copied first. Each cluster is then fetched again by id through
                // findCluster on the current clusterData value.
                val clusterIds = arrayOfNulls<String>(transitNetwork.clusters.size)
                for (a in transitNetwork.clusters.indices) {
                    clusterIds[a] = transitNetwork.clusters[a].id
                }
                val clusters: MutableList<StopCluster> = ArrayList()
                for (clusterId in clusterIds) {
                    val s = actionViewModel.clusterData.value as TransitNetwork
                    val cluster = s.findCluster(clusterId!!)
                    // Inactive clusters are kept out of the search list, so neither the full list
                    // nor any search result can show them.
                    if (!cluster.inactive) {
                        clusters.add(cluster)
                    }
                }
                // Clusters are stored in the order given by the ALPHA mode of SearchComparator,
                // which is the order the cluster pass of filterList walks them.
                clusters.sortWith(SearchComparator(SearchComparator.TYPE.ALPHA))
                getClusters().postValue(clusters)
                Logger2.log("x", "loadSearchList clusters size[" + clusters.size + "]")
            }
        }
    }

    /**
     * Only the lazy wrappers are built here; no MutableLiveData exists until a getter first reads
     * it.
     */
    init {
        clusters = lazy { MutableLiveData<MutableList<StopCluster>>() }
        pois = lazy { MutableLiveData<MutableList<Poi>>() }
        places = lazy { MutableLiveData<MutableList<Locatable>>() }
    }
}
