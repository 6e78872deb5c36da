/*
 * Builds the horizontal rows of transit line badges shown for a stop cluster. showLines clears the
 * target layout, then groups the cluster's services by mode. The groups come from the cluster
 * groups kept in the shared ClusterGroupStore singleton or, when none are stored for the cluster,
 * from the services reached through the cluster's link indexes. Each resulting group becomes one
 * row made by addClusterGroup, which puts a mode view first and, in rich mode, one LineView per
 * service code, using the RouteViewModel's network data and cluster config. Nothing is added when
 * the context or the network data is null, and a Firebase performance trace is started on entry
 * and stopped on each return.
 */
package pririvik;

import app.action.StopCluster;
import app.action.Service;
import app.action.TransitNetwork;

import store.ClusterGroupStore;

import app.search.SearchComparator;

import app.consent2.RouteViewModel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.firebase.perf.metrics.Trace;
import com.melvovio.isubway.R;
import com.melvovio.isubway.view.LineView;

import display.DisplayUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import logging.Logger2;

import org.json.JSONArray;

import clusters.ClusterGroup;
import app.directions.ServiceGroup;

import com.google.firebase.perf.FirebasePerformance;

/**
 * Stateless holder of static methods; the only shared state it touches is
 * ClusterGroupStore.instance, which showLines creates on first use.
 */
public final class BookmarkHelper {

    /**
     * Returns one row: the mode view first, then, only when rich is true, a LineView for each
     * entry of serviceCodes in list order. Codes are resolved through the TransitNetwork held in
     * routeViewModel's cluster data; a code that resolves to no service still gets a LineView,
     * just without icon or labels. A non-empty platforms array switches both the mode view and the
     * badges into platform mode.
     */
    public static LinearLayout addClusterGroup(Context context, RouteViewModel routeViewModel, String modeById, ArrayList<String> serviceCodes, boolean rich, JSONArray platforms){

        Logger2.log("a","addClusterGroup mode ["+modeById +"] services size ["+serviceCodes.size()+"]");

        // Horizontal gap put around the badges; it is in pixels, so badge spacing scales with the
        // display.
        int serviceMargin = (int) DisplayUtils.sizeToPx(14.0F);

        // creates a LinearLayout object and set the properties to it
        LinearLayout linearLayout = new LinearLayout(context);
        // These parameters are replaced a few lines below; the ones that stay are wrap-content
        // with a 4dp end margin that separates this row from the next one in the parent.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int margin1 = (int) DisplayUtils.dpToPx(4);
        LinearLayout.LayoutParams marginParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        marginParam1.setMargins(0,0,margin1,0);
        linearLayout.setLayoutParams(marginParam1);

        // The mode view is made before the context check that follows, so it is made even when
        // context is null.
        LinearLayout modeText = ClusterGroup.createModeView(context, modeById, platforms.length() > 0);

        // The rounded background and the even 20px padding are used only for a rich row with a
        // context; every other row gets 4px horizontal and 20px vertical padding and no
        // background.
        if(context != null && rich){

            Drawable dr = AppCompatResources.getDrawable(context, R.drawable.search_box_rounded_bg);
            linearLayout.setBackground(dr);
            int pad = 20;
            linearLayout.setPadding(pad,pad,pad,pad);
        }else{
            int pad = 4;
            int pad2 = 20;
            linearLayout.setPadding(pad,pad2,pad,pad2);
        }

        // Added before any LineView, so the mode view is always the leftmost child.
        linearLayout.addView(modeText);

        if(rich)
        {
            int margin = 1;

            for(int i=0;i<serviceCodes.size();i++){
                String serviceCode = serviceCodes.get(i);
                Logger2.log("a", "addClusterGroup service code ["+i+"] is " + serviceCode);

                // Platform mode depends only on the platforms array, not on the service, so it is
                // the same for every pass of this loop.
                boolean isPlatformMode = platforms.length() > 0;
                Service service = null;
                // When the view model holds no network yet, service stays null and the badge is
                // still added, only without icon or labels.
                if(routeViewModel.getClusterData().getValue() != null) {
                    service = ((TransitNetwork)routeViewModel.getClusterData().getValue()).findService(serviceCode);
                }

                // Badge corner radius in dp: 12 normally, 18 in platform mode, turned into pixels
                // below.
                int radius = 12;
                if(isPlatformMode){
                    radius = 18;
                }

                LineView lineView = new LineView(context);
                lineView.setRadiusPixels(DisplayUtils.dpToPx(radius));
                if (service!=null) {

                    // Icons are set only when the config reports icons. In platform mode the icon
                    // is first looked up by the service's "empty_icon" JSON value; if that yields
                    // null, the lookup by service code and base is used instead.
                    if(routeViewModel.getClusterConfig().hasIcons()) {

                        String iconData = null;
                        if(platforms.length() > 0){
                            iconData = routeViewModel.getClusterConfig().getServiceIcon(service.json.optString("empty_icon"));
                        }
                        if(iconData==null) {
                            iconData = routeViewModel.getClusterConfig().getServiceIcon(service.code, service.getBase());
                        }
                        lineView.setIconData(iconData, platforms, service);
                    }

                    // Labels are updated whenever the service was found, whether or not an icon
                    // was set.
                    lineView.updateLabels(service);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                lineView.setFocusable(true);
                // margin starts at 1 and drops by one after each badge, so the badges get
                // elevations 1, 0, -1 and so on, and each badge sits above the one after it.
                lineView.setZ(margin);

                // A single badge gets the gap on both sides. With several badges, each badge gets
                // the end gap and only the first one (the pass where margin is still 1) also gets
                // the start gap. For example, with three codes: the first has start and end gaps,
                // the second and third only end gaps.
                if (serviceCodes.size() == 1) {
                    lp.setMarginStart(serviceMargin);
                    lp.setMarginEnd(serviceMargin);
                } else {
                    if (i != serviceCodes.size() - 1) {
                        lp.setMarginEnd(serviceMargin);
                    } else {
                        lp.setMarginEnd(serviceMargin);
                    }
                    if (margin == 1) {
                        lp.setMarginStart(serviceMargin);
                    }
                }

                lineView.setLayoutParams(lp);

                linearLayout.addView(lineView);
                margin--;
            }
        }
        // The caller adds the returned row to its own layout; a row that is not rich contains only
        // the mode view.
        return linearLayout;
    }

    /**
     * Generates the station line views for a stop cluster.
     */
    public static void showLines(Context c,LinearLayout layout, StopCluster cluster, RouteViewModel routeViewModel, boolean rich, JSONArray platforms) {
        // Every way out of this method stops this trace, including the early return for a null
        // context just below.
        Trace generatePririVikPerf = FirebasePerformance.startTrace("generatePririVik"); //NON-NLS
        if(c==null){
            generatePririVikPerf.stop();
            return;
        }

        // remove all line views
        layout.removeAllViews();

        Context context = c;

        // Used only by the offline branch, where each entry indexes currentNetwork.links.
        int[] linkIndexes = cluster.linkIndexes;

        // When the cluster data holds no network, the layout stays empty after the clear above and
        // only the trace is stopped.
        TransitNetwork currentNetwork = (TransitNetwork) routeViewModel.getClusterData().getValue();
        if(currentNetwork!=null){

            // The store singleton is created lazily with (10, false) if no other code has created
            // it yet.
            if (ClusterGroupStore.instance == null) {
                ClusterGroupStore.instance = new ClusterGroupStore(10, false);
            }
            ClusterGroupStore store = ClusterGroupStore.instance;
            HashMap storedGroups = store.networkClusterGroups;
            ArrayList<ClusterGroup> networkClusterGroups = null;
            String clusterId = cluster.id;

            // first check for network cluster groups in the store
            if ((storedGroups != null && com.bumptech.glide.c.j0(currentNetwork) ? (ArrayList) store.networkClusterGroups.get(clusterId) : null) != null) {
                // Stored groups are used only when the store has a map, the j0 check on the
                // network passes and the map has a non-null entry for this cluster id; otherwise
                // the offline branch builds groups from the cluster's links.
                Logger2.log("a", "showLines Create groupings using cluster grouping from OTA");

                if (ClusterGroupStore.instance == null) {
                    ClusterGroupStore.instance = new ClusterGroupStore(10, false);
                }
                // The same lazy creation and lookup is repeated here, so networkClusterGroups ends
                // up as the list the condition above found non-null.
                ClusterGroupStore currentStore = ClusterGroupStore.instance;
                if (currentStore.networkClusterGroups != null && com.bumptech.glide.c.j0(currentNetwork)) {
                    networkClusterGroups = (ArrayList) currentStore.networkClusterGroups.get(clusterId);
                }

                Logger2.log("C", "getClusterGroupsToDisplay for [" + clusterId + "]");
                Logger2.log("C", "getClusterGroupsToDisplay networkClusterGroups size [" + networkClusterGroups.size() + "]");

                // The sort is done in place on the list held by the store, so the stored order for
                // this cluster is changed too, and the order it gives decides which group wins in
                // both filtering passes below.
                networkClusterGroups.sort(new SearchComparator(15));

                ArrayList<ClusterGroup> filteredList = new ArrayList<>();

                // First pass. Groups without service codes are dropped, and the first group with
                // services is always kept. Each later group is checked one service code at a time
                // against the groups kept so far, and it is appended once for each of its codes
                // that is not found there. So the same group can appear several times in
                // filteredList; the toString check near the end keeps such repeats from being
                // drawn twice.
                for (int i = 0; i < networkClusterGroups.size(); i++) {

                    ClusterGroup group = networkClusterGroups.get(i);

                    Logger2.log("C", "getFilteredListToDisplay clusterGroup [" + group + "]");

                    ArrayList<String> groupServiceCodes = group.getServiceCodes();
                    String groupCode = group.code;

                    Logger2.log("C", "getFilteredListToDisplay group [" + groupCode + "] service array [" + groupServiceCodes + "]");

                    if (groupServiceCodes.size() == 0) {
                        Logger2.log("C", "getFilteredListToDisplay group has no services, skipping");
                    } else if (filteredList.isEmpty()) {
                        filteredList.add(group);
                        Logger2.log("C", "getFilteredListToDisplay add first service array to filtered list [" + groupCode + "]");
                    } else {
                        Logger2.log("C", "getFilteredListToDisplay check if service array in filtered list [" + groupCode + "]");

                        ArrayList<String> groupServices = group.getServiceCodes();

                        for (int k = 0; k < groupServices.size(); k++) {
                            String serviceCode = groupServices.get(k);
                            Logger2.log("C", "checkIfGroupAlreadyPresent check if  [" + groupCode + "] service [" + serviceCode + "] is in filtered list");

                            // The mode of this service is the one compared against the kept groups
                            // and their services.
                            Service service = currentNetwork.findService(serviceCode);

                            // Reset for each service code of the candidate group. Once one kept
                            // group leaves the flag set, the checks for later kept groups are
                            // skipped and the flag stays set.
                            boolean alreadyPresent = false;

                            for (ClusterGroup filteredGroup : filteredList) {
                                Logger2.log("C", "checkIfGroupAlreadyPresent [" + groupCode + "] filtered group code[" + filteredGroup.code + "] mode [" + filteredGroup.mode + "]");
                                Logger2.log("C", "checkIfGroupAlreadyPresent [" + groupCode + "] service array item mode [" + service.getMode() + "]");

                                ArrayList<String> filterServiceCodes = filteredGroup.getServiceCodes();
                                ArrayList<Service> servicesInFilter = new ArrayList<>();
                                for (String filterServiceCode : filterServiceCodes) {
                                    Logger2.log("C", "add [" + filterServiceCode + "] to servicesInFilter");
                                    servicesInFilter.add(currentNetwork.findService(filterServiceCode));
                                }

                                // Direct match: the kept group lists the same code and the group's
                                // mode equals this service's mode.
                                if (!alreadyPresent && filterServiceCodes.contains(serviceCode) && filteredGroup.mode.equals(service.getMode())) {
                                    Logger2.log("C", "checkIfGroupAlreadyPresent found service [" + serviceCode + "] in [" + filteredGroup.code + "], so already present");
                                    alreadyPresent = true;
                                }

                                // Fallback match through the kept group's services. A same-mode
                                // service with an equal short name and base sets the flag. A later
                                // same-mode service that differs sets it back to false, so the
                                // last same-mode service in that group decides the result.
                                // Services of other modes are ignored.
                                if (!alreadyPresent) {
                                    for (Service filterService : servicesInFilter) {
                                        Logger2.log("C", "checkIfGroupAlreadyPresent check service [" + filterService.getShortName() + "] [" + filterService.getBase() + "]");
                                        if (filterService.getMode().equals(service.getMode())) {
                                            if (filterService.getShortName().equals(service.getShortName()) && filterService.getBase().equals(service.getBase())) {
                                                Logger2.log("C", "checkIfGroupAlreadyPresent matched shortcode and base service found [" + filterService.getShortName() + "] [" + filterService.getBase() + "], so already present");
                                                alreadyPresent = true;
                                                continue;
                                            }
                                            alreadyPresent = false;
                                        }
                                    }
                                }
                            }

                            if (alreadyPresent) {
                                Logger2.log("C", "[" + groupCode + "] skip service array filter [" + groupServices + "]");
                            } else {
                                Logger2.log("C", "[" + groupCode + "] add service array to filter [" + group + "]");
                                filteredList.add(group);
                            }
                        }
                    }
                }

                Logger2.log("C", "getFilteredListToDisplay list size [" + filteredList.size() + "]");
                Logger2.log("C", "getClusterGroupsToDisplay filteredList size [" + filteredList.size() + "]");

                // Second pass. A group is dropped when some already-kept group with a different
                // toString has a base set that covers all of this group's bases. For example, if a
                // kept group has bases {A, B}, a later group with bases {A} is dropped, while one
                // with {A, C} is kept. Groups with equal toString are not compared with each
                // other, so exact repeats pass through.
                ArrayList<ClusterGroup> uniqueGroups = new ArrayList<>();

                groupLoop:
                for (ClusterGroup group : filteredList) {
                    Logger2.log("C", "getDuplicateDisplayGroups Checking group: " + group);

                    ArrayList<String> groupServiceCodes = group.getServiceCodes();
                    String groupCode = group.code;

                    Logger2.log("C", "getDuplicateDisplayGroups Checking group: " + groupCode + " with service codes: " + groupServiceCodes);

                    String groupText = group.toString();

                    for (ClusterGroup uniqueGroup : uniqueGroups) {
                        if (!groupText.equals(uniqueGroup.toString())) {
                            ArrayList<String> uniqueServiceCodes = uniqueGroup.getServiceCodes();

                            HashSet<String> groupBases = new HashSet<>();
                            for (String code : groupServiceCodes) {
                                groupBases.add(currentNetwork.findService(code).getBase());
                            }

                            HashSet<String> uniqueBases = new HashSet<>();
                            for (String code : uniqueServiceCodes) {
                                uniqueBases.add(currentNetwork.findService(code).getBase());
                            }

                            Logger2.log("C", "getDuplicateDisplayGroups Comparing " + uniqueGroup.code + " with base services: " + uniqueBases);

                            // continue groupLoop skips the add below and moves on to the next
                            // candidate group.
                            if (uniqueBases.containsAll(groupBases)) {
                                Logger2.log("C", "getDuplicateDisplayGroups Found duplicate: " + groupCode);
                                continue groupLoop;
                            }
                        }
                    }
                    uniqueGroups.add(group);
                }

                Logger2.log("C", "getClusterGroupsToDisplay unique groups [" + uniqueGroups.size() + "]");

                // The survivors are ordered by the j0-style helper a_2 built from the network and
                // 3 before they are turned into ServiceGroups.
                uniqueGroups.sort(new androidx.compose.foundation.text.selection.a_2(currentNetwork, 3));

                Logger2.log("C", "getClusterGroupsToDisplay filteredList sorted");
                Logger2.log("a", "showLines filtered list [" + uniqueGroups + "]");

                ArrayList<ServiceGroup> serviceList2 = new ArrayList<>();

                for (ClusterGroup group: uniqueGroups) {

                    String mode = group.mode;

                    JSONArray filteredOpCodes = group.services;

                    // A group without a mode takes the mode of the service named by the first
                    // entry of its services JSON. The value is written into the group itself, so
                    // the stored group keeps the filled-in mode.
                    if ((mode == null || mode.length() == 0)
                            && filteredOpCodes != null
                            && filteredOpCodes.length() > 0) {

                        String opcode = filteredOpCodes.optString(0);
                        if (opcode != null && opcode.length() > 0) {

                            Service service2 = currentNetwork.findService(opcode);
                            String serviceMode = service2.getMode();

                            if (serviceMode != null) {
                                group.mode = serviceMode;
                            }
                        }
                    }

                    // Re-read so that a mode filled in above is the one passed to the
                    // ServiceGroup.
                    mode = group.mode;

                    // filter services by short code
                    ArrayList<String> shortcodeAndBaseList = new ArrayList<>();
                    ArrayList<String> groupServices = new ArrayList<>();
                    ArrayList<Service> services = new ArrayList<>();

                    ArrayList<String> opCodes = group.getServiceCodes();

                    // Keeps only the first service seen for each short name, in code order; for
                    // example, codes X1 and X2 that share a short name leave only X1 in services.
                    for (String opCode : opCodes) {

                        Service service = currentNetwork.findService(opCode);

                        String shortCode = service.getShortName();

                        if (!shortcodeAndBaseList.contains(shortCode)) {

                            shortcodeAndBaseList.add(shortCode);

                            groupServices.add(opCode);

                            services.add(service);
                        }
                    }

                    // detail links each ServiceGroup back to its ClusterGroup, because the row is
                    // drawn from the ClusterGroup after the sort by SearchComparator(3).
                    ServiceGroup serviceGroup = new ServiceGroup(mode, services);
                    serviceGroup.detail = group;
                    serviceList2.add(serviceGroup);
                }

                // sort all the transport modes
                java.util.Collections.sort(serviceList2, new SearchComparator(3));

                // Holds the toString of every group already drawn, so repeated groups from the
                // first pass produce only one row.
                ArrayList<String> filteredCluster = new ArrayList<>();

                for (ServiceGroup everyModeOfCluster : serviceList2) {

                    ClusterGroup filteredListItem = everyModeOfCluster.detail;

                    Logger2.log("a","showLines filtered cluster group ["+filteredListItem+"]");

                    // A group whose distinct-service list is empty draws nothing. The row shows
                    // that distinct-service list and the group's own mode, not the short-name list
                    // built above.
                    if(!filteredListItem.getDistinctServices(currentNetwork).isEmpty()) {

                        if(!filteredCluster.contains(filteredListItem.toString())) {

                            filteredCluster.add(filteredListItem.toString());

                            Logger2.log("a","showLines filter ["+filteredListItem+"]");

                            ArrayList<String> dupFree = filteredListItem.getDistinctServices(currentNetwork);

                            Logger2.log("a","showLines dupFree ["+dupFree+"]");

                            LinearLayout clusterGroupLinearLayout = addClusterGroup(context, routeViewModel, filteredListItem.mode, dupFree, rich, platforms);

                            layout.addView(clusterGroupLinearLayout);
                        }
                    }
                }

            }else {

                // Offline grouping: each link of the cluster points to a service, walk operators
                // are skipped, and the remaining services are bucketed by mode with one service
                // per base within each mode.
                Logger2.log("a", "showLines Create groupings the offline way");

                HashMap<String, ArrayList<Service>> serviceModeList = new HashMap<>();

                // A null linkIndexes leaves the map empty, so this branch adds no rows.
                if (linkIndexes != null) {
                    for (int linkIndex : linkIndexes) {

                        // The link index selects a link, and the link's serviceIndex selects the
                        // service in currentNetwork.services.
                        int serviceIndex = currentNetwork.links[linkIndex].serviceIndex;
                        Logger2.log("a", "showLines service index = " + serviceIndex);
                        Service service = currentNetwork.services[serviceIndex];

                        String serviceMode = service.getMode();
                        Logger2.log("a", "showLines service mode = " + serviceMode);

                        if (!service.isWalkOperator()) {

                            // The first service of a mode always starts that mode's list.
                            if (!serviceModeList.containsKey(serviceMode)) {
                                ArrayList<Service> transitServices = new ArrayList<>();
                                transitServices.add(service);
                                serviceModeList.put(serviceMode, transitServices);
                                Logger2.log("a", "showLines added new mode to service list");
                            } else {
                                // transport service of a similar mode has already been found
                                ArrayList<Service> servicesForMode = serviceModeList.get(serviceMode);

                                // The whole list is scanned, so a base already present anywhere in
                                // the mode's list marks the service as a duplicate and it is not
                                // added.
                                boolean duplicateFound = false;
                                if (servicesForMode != null) {
                                    for (Service alreadyAddedService : servicesForMode) {
                                        if (alreadyAddedService.getBase().equals(service.getBase())) {
                                            Logger2.log("a", "showLines service duplicate found in mode");
                                            duplicateFound = true;
                                        }
                                    }
                                }
                                if (!duplicateFound) {
                                    if (servicesForMode != null) {
                                        servicesForMode.add(service);
                                    }
                                    Logger2.log("a", "showLines added service to existing mode");
                                }
                            }
                        } else {
                            Logger2.log("a", "showLines walking service, ignore");
                        }
                    }
                }

                Logger2.log("a", "showLines number of modes [" + serviceModeList.size() + "]");

                // Within each mode, services are ordered by base so the badges come out in base
                // order.
                for (ArrayList<Service> services : serviceModeList.values()) {
                    services.sort(Comparator.comparing(Service::getBase));
                }

                ArrayList<ServiceGroup> serviceList2 = new ArrayList<>();
                // HashMap key order is not defined, so the ServiceGroups are built in an arbitrary
                // order and only the SearchComparator(3) sort after this loop fixes the order of
                // the rows.
                for (String mode : serviceModeList.keySet()) {
                    ArrayList<Service> services = serviceModeList.get(mode);
                    ServiceGroup serviceGroup = new ServiceGroup(mode, services);
                    serviceList2.add(serviceGroup);
                }

                // sort all the transport modes
                java.util.Collections.sort(serviceList2, new SearchComparator(3));

                // collect the base codes of the services of each mode
                for (ServiceGroup group : serviceList2) {

                    // Bases, not service codes, are what this branch passes to addClusterGroup,
                    // which resolves each of them with findService.
                    ArrayList<String> services_displayed = new ArrayList<>();
                    for (Service service : group.services) {
                        services_displayed.add(service.getBase());
                    }

                    if (!services_displayed.isEmpty()) {

                        LinearLayout clusterGroupLinearLayout = addClusterGroup(context, routeViewModel, group.mode, services_displayed, rich, platforms);

                        layout.addView(clusterGroupLinearLayout);
                    }
                }
            }
        }

        // Reached after both branches and after the null-network case; only the null-context
        // return stops the trace earlier.
        generatePririVikPerf.stop();

    }

}
