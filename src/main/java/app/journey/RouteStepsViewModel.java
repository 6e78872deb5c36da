/*
 * Turns a journey's raw leg array into the ordered steps the step-through pager shows. The first
 * leg becomes a StartStep, each later leg a TransitStep, and the last leg also yields a FinalStep,
 * so n legs give n + 1 steps. Names and services are resolved against the route view model's
 * cluster data. A walking leg, meaning walk mode with no walk operator, is counted so that transit
 * steps get an index that skips earlier walks.
 */
package app.journey;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.action.Leg;
import app.consent2.RouteViewModel;
import app.logging.Logger2;

public class RouteStepsViewModel extends ViewModel {
    /**
     * Keeps the array passed in, even when building the steps is cut short.
     */
    public JSONArray rawRoute;
    /**
     * Replaced only when every leg is an object; a null leg leaves the previous list in place.
     */
    public ArrayList steps;

    public void initialize(RouteViewModel routeViewModel, JSONArray rawRoute) {
        // Built locally and published only at the end, so a partial list is never exposed.
        ArrayList steps = new ArrayList<>();
        // walking legs seen so far; subtracted to get the transit leg index
        int walkCount = 0;
        this.rawRoute = rawRoute;
        if (rawRoute != null) {
            for (int i = 0; i < rawRoute.length(); ++i) {
                RouteStep step;
                JSONObject leg = rawRoute.optJSONObject(i);
                Leg leg0 = new Leg(leg);
                if (leg != null) {
                    JSONObject startStation;
                    if (i == 0) {
                        StartStep start = new StartStep();
                        start.setWalking(false);
                        start.setFromId(leg0.getStartCode());
                        start.setToId(leg0.getEndCode());
                        // Unlike the transit branch, the match here is by equality rather than
                        // contains.
                        if (routeViewModel.defaultClusterConfig != null && leg0.getRawJson().equals(routeViewModel.defaultClusterConfig.getRawJson())) {
                            start.current = true;
                        }
                        startStation = leg.optJSONObject("start");
                        start.setStartName(leg0.getStartName(routeViewModel.getClusterData().getValue()));
                        start.setLatitude(startStation.optString("geo_lat"));
                        start.setLongitude(startStation.optString("geo_long"));
                        JSONObject endStation = leg.optJSONObject("end");
                        start.setEndName(leg0.getEndName(routeViewModel.getClusterData().getValue()));
                        // A service object on the leg wins; otherwise the service is looked up by
                        // service_code in the cluster data.
                        if (leg.has("service")) {
                            start.setService(leg.optJSONObject("service"));
                        }
                        if (start.getService() == null) {
                            String serviceCode = leg.optString("service_code");
                            start.setService(routeViewModel.getClusterData().getValue().findService(serviceCode).json);
                        }
                        start.setMode(leg.optString("mode"));
                        start.setClusterCode(startStation.optString("code"));
                        start.setLegIndex(i);
                        // Only a walk without an operator counts as walking. A walking start with
                        // no start code takes the end station's code.
                        if (leg0.isWalk()
                                && !leg0.hasWalkOperator()) {
                            if (start.getClusterCode().length() == 0) {
                                start.setClusterCode(endStation.optString("code"));
                            }
                            start.setWalking(true);
                            // Raised only after any index for this leg has been set, so it counts
                            // walks before the next leg.
                            walkCount++;
                        }
                        step = start;
                    } else {
                        TransitStep transit = new TransitStep();
                        transit.setWalking(false);
                        transit.setFromId(leg0.getStartCode());
                        transit.setToId(leg0.getEndCode());
                        if (routeViewModel.defaultClusterConfig != null && leg0.getRawJson().contains(routeViewModel.defaultClusterConfig.getRawJson())) {
                            transit.current = true;
                        }
                        startStation = leg.optJSONObject("start");
                        transit.setStartName(leg0.getStartName(routeViewModel.getClusterData().getValue()));
                        JSONObject endStation = leg.optJSONObject("end");
                        transit.setEndName(leg0.getEndName(routeViewModel.getClusterData().getValue()));
                        // Transit steps prefer the end station's code and fall back to the start
                        // station's.
                        transit.setClusterCode(endStation.optString("code"));
                        if (transit.getClusterCode().length() == 0) {
                            transit.setClusterCode(startStation.optString("code"));
                        }
                        if (leg.has("service")) {
                            transit.setService(leg.optJSONObject("service"));
                        }
                        if (transit.getService() == null) {
                            String serviceCode = leg.optString("service_code");
                            transit.setService(routeViewModel.getClusterData().getValue().findService(serviceCode).json);
                        }
                        transit.setMode(leg.optString("mode"));
                        transit.setLegIndex(i);
                        // Example: legs walk, subway, walk, bus, with the walks counted, give the
                        // subway 1-1=0, the second walk 2-1=1 and the bus 3-2=1.
                        transit.setTransitIndex(i - walkCount);
                        if (leg0.isWalk()
                                && !leg0.hasWalkOperator()) {
                            transit.setWalking(true);
                            if (transit.getClusterCode().isEmpty()) {
                                // If neither station has a code, the code comes from the end
                                // station of the raw leg at transitIndex.
                                transit.setClusterCode(rawRoute.optJSONObject(transit.getTransitIndex()).optJSONObject("end").optString("code"));
                            }
                            walkCount++;
                        }
                        step = transit;
                    }
                    steps.add(step);
                    // The last leg's own step is followed directly by the FinalStep.
                    if (i == rawRoute.length() - 1) {
                        FinalStep last = new FinalStep();
                        last.setWalking(false);
                        last.setFromId(leg0.getStartCode());
                        last.setToId(leg0.getEndCode());
                        // The final step is current only once the route has started, which matches
                        // the fragment selecting the last page in that case.
                        if (routeViewModel.started) {
                            last.current = true;
                        }
                        JSONObject endStation = leg.optJSONObject("end");
                        last.setLatitude(endStation.optString("geo_lat"));
                        last.setLongitude(endStation.optString("geo_long"));
                        last.setLegIndex(i);
                        last.setDestinationName(leg0.getEndName(routeViewModel.getClusterData().getValue()));
                        last.setClusterCode(endStation.optString("code"));
                        // A walking final leg with no end code takes the start station's code.
                        if (leg0.isWalk()
                                && !leg0.hasWalkOperator()) {
                            last.setWalking(true);
                            if (last.getClusterCode().length() == 0) {
                                last.setClusterCode(leg.optJSONObject("start").optString("code"));
                            }
                        }
                        steps.add(last);
                    }
                } else {
                    Logger2.error("RouteViewModel", "null leg object");
                    // Returns without assigning steps, so the steps built so far are dropped.
                    return;
                }
            }
        }
        this.steps = steps;
    }

    /**
     * Never returns null: when nothing has been built it returns a fresh empty list each call, so
     * changes to that list are not kept.
     */
    public ArrayList<RouteStep> getSteps() {
        if (steps == null) {
            return new ArrayList<>();
        }
        return steps;
    }
}
