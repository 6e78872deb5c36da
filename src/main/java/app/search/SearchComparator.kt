/*
 * Picks one of many orderings by the constructor's kind, so one Comparator class serves many
 * sorted lists. Each branch casts both arguments to the type its kind expects, so a kind paired
 * with values of another type throws ClassCastException. Branches order by name, by minutes to the
 * first arrival, by priority then slot, by version, by service group then labels, by departure
 * time or by chip count. Several kinds hand the comparison to functions of other classes.
 */
package app.search

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.android.LayoutIntrinsicsKt
import androidx.constraintlayout.core.utils.GridCore
import search.network.Arrival
import com.applovin.impl.r7_2
import com.applovin.impl.s7_2
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import app.map.Locatable
import app.groups.ExpandableGroup
import app.action.StopCluster
import ordering.OrderedEntry
import app.directions.Departure
import clusters.ClusterGroup
import app.directions.ServiceGroup
import markers.MarkerEntry
import app.bundle.VersionParser
import java.io.File
import java.text.Collator
import java.util.ArrayList
import java.util.Locale

class SearchComparator(val kind: kotlin.Int) : Comparator<kotlin.Any?> {
    /**
     * The kinds the search list sorts with: by type, and clusters alphabetically.
     */
    object TYPE {
        const val TYPE = 0
        const val ALPHA = 1
    }

    /**
     * Any kind other than 0 to 14 falls to the last branch, which expects ClusterGroup values.
     */
    override fun compare(o1: kotlin.Any?, o2: kotlin.Any?): kotlin.Int = when (kind) {
        0 -> {
            val g1 = o1 as Locatable
            val g2 = o2 as Locatable
            // PRIMARY strength ignores case and accent differences, so "cafe" and "Café" compare
            // as equal.
            val collator = Collator.getInstance(Locale.ENGLISH)
            collator.strength = Collator.PRIMARY
            collator.compare(g1.displayName, g2.displayName)
        }
        1 -> {
            val c1 = o1 as StopCluster
            val c2 = o2 as StopCluster
            val collator = Collator.getInstance(Locale.ENGLISH)
            collator.strength = Collator.PRIMARY
            collator.compare(c1.localizedName, c2.localizedName)
        }
        2 -> {
            val list1 = o1 as ArrayList<Arrival>
            val list2 = o2 as ArrayList<Arrival>
            // Only the first arrival of each list counts, and an empty list counts as 0 minutes.
            // For example, first arrivals at 3 and 7 minutes give -1.
            val pinnedArrival1 = list1.firstOrNull() as Arrival?
            val time1 = pinnedArrival1?.getMinutesUntil() ?: 0L
            val pinnedArrival2 = list2.firstOrNull() as Arrival?
            val time2 = pinnedArrival2?.getMinutesUntil() ?: 0L
            if (time1 < time2) {

                -1
            }
            else {
                if (time1 == time2) {

                    0
                }
                else {

                    1
                }
            }
        }
        3 -> ServiceGroup.compare(o1 as ServiceGroup, o2 as ServiceGroup)
        4 -> {
            val searchable1 = o1 as OrderedEntry
            val searchable2 = o2 as OrderedEntry
            // Priority entries sort before non-priority ones, and two entries that are both or
            // neither priority are ordered by slot index. For example, a priority entry at index 5
            // comes before a non-priority entry at index 1.
            if (searchable1.isPriority && !searchable2.isPriority) {

                -1
            } else if (!searchable2.isPriority || searchable1.isPriority) {
                // compare by index
                java.lang.Integer.compare(searchable1.slot.index, searchable2.slot.index)
            } else {
                1
            }
        }
        5 -> LayoutNode.a(o1 as LayoutNode, o2 as LayoutNode)
        6 -> LayoutIntrinsicsKt.a(o1 as MarkerEntry, o2 as MarkerEntry)
        7 -> GridCore.a(o1 as kotlin.String, o2 as kotlin.String)
        8 -> {
            // The result is -1 when isNewer holds for o1 against o2 and 1 otherwise; kinds 8 and 9
            // behave the same.
            val b = VersionParser.isNewer(o1 as kotlin.String, o2 as kotlin.String)
            (if (b) -1 else 1)
        }
        9 -> {
            val b = VersionParser.isNewer(o1 as kotlin.String, o2 as kotlin.String)
            (if (b) -1 else 1)
        }
        10 -> r7_2.b(o1 as s7_2, o2 as s7_2)
        11 -> CrashlyticsReportPersistence.d(o1 as File, o2 as File)
        12 -> CrashlyticsReportPersistence.c(o1 as File, o2 as File)
        13 -> {
            val group1 = o1 as ExpandableGroup
            val group2 = o2 as ExpandableGroup
            val comparison = ServiceGroup.compare(group1.routeOption.toServiceGroup(), group2.routeOption.toServiceGroup())
            // Within an equal service group, entries fall back to label order.
            if (comparison == 0) group1.routeOption.labels.compareTo(group2.routeOption.labels) else comparison
        }
        14 -> {
            val departure1 = o1 as Departure
            val departure2 = o2 as Departure
            (departure1.timestamp - departure2.timestamp).toInt()
        }
        else -> {

            val first = o1 as ClusterGroup
            // The arguments are swapped, so groups with more chips sort first: 5 chips before 2.
            java.lang.Integer.compare((o2 as ClusterGroup).chips.size, first.chips.size)
        }
    }
}
