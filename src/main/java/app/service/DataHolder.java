/*
 * Holds three untyped slots and uses them in parseNetwork, which turns a JSON network description
 * into a TransitNetwork. The method first gathers stop codes and distinct service codes to size
 * the network, then builds services, clusters and links, and indexes each cluster's incoming and
 * outgoing links. It finishes by splitting every non-walk link into per-service cluster-to-cluster
 * segments, chaining them and repeatedly consolidating the chains into pendingLegs. parseNetwork
 * casts secondary, tertiary and primary to HashMaps it fills as it goes, so callers must set those
 * slots before calling it and can read the maps afterwards.
 */
package app.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import linking.ServiceLinks;
import logging.Logger2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.action.Leg;
import app.action.Link;
import app.action.Service;
import app.action.StopCluster;
import app.action.TransitNetwork;

public final class DataHolder {

  public Object primary;

  public Object secondary;

  public Object tertiary;

  /**
   * Fills the slots in argument order; Java picks this overload over the three-Object one whenever
   * the third argument's static type is Serializable.
   */
  public DataHolder(Object context, Object viewModel, Serializable arguments) {
    this.primary = context;
    this.secondary = viewModel;
    this.tertiary = arguments;
  }

  /**
   * Rotates its arguments: first goes to secondary, second to tertiary, third to primary, so for
   * parseNetwork this takes the service index map, the service JSON map and the cluster index map
   * in that order.
   */
  public DataHolder(Object first, Object second, Object third) {
    this.secondary = first;
    this.tertiary = second;
    this.primary = third;
  }

  /**
   * Leaves all three slots null; they must be assigned before parseNetwork uses them as maps.
   */
  public DataHolder() {

  }

  /**
   * Reads either a top-level "network" object or the one at msptl_response.server_response, and
   * throws JSONException if neither exists or if services, clusters or links is absent. Entries
   * already in the three maps are kept, not cleared.
   */
  public TransitNetwork parseNetwork(String data) throws JSONException {
    JSONObject dataObject = new JSONObject(data);

    JSONObject networkData = dataObject.optJSONObject("network");
    if (networkData == null) {
      //fall back to the network nested in an msptl_response
      networkData = dataObject.getJSONObject("msptl_response").getJSONObject("server_response");
    }

    JSONArray arServices = networkData.getJSONArray("services");
    JSONArray arClusters = networkData.getJSONArray("clusters");
    JSONArray arLinks = networkData.getJSONArray("links");
    HashSet<String> stopHash = new HashSet<String>();
    // Counts one per code and reverse-code seen, which bounds how many links the later link loop
    // can create.
    int freeableStrings = 0;
    for (int i = 0; i < arLinks.length(); i++) { //get all the stops
      JSONObject l = arLinks.getJSONObject(i);
      try {
        // Called only so a link without a numeric mins throws here and adds no stops; the later
        // link loop drops such links the same way.
        l.getLong("mins");
        if (l.has("code")) {
          freeableStrings++;
          String code = (String) l.get("code");
          // The stop code is the text after the last colon, so "A:B:7" gives "7"; a code with no
          // colon is kept whole because lastIndexOf returns -1.
          int codeIndex = code.lastIndexOf(":");
          stopHash.add(code.substring(codeIndex + 1));
        }
        if (l.has("reverse-code")) {
          freeableStrings++;
          String code = (String) l.get("reverse-code");
          int codeIndex = code.lastIndexOf(":");
          stopHash.add(code.substring(codeIndex + 1));
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Stop indexes follow HashSet iteration order, so they are arbitrary, but stopMap keeps them
    // consistent within this call.
    final String[] stopCodesUnique = stopHash.toArray(new String[0]);
    final HashMap<String, Integer> stopMap = new HashMap<String, Integer>();
    for (int i = 0; i < stopCodesUnique.length; i++) {
      stopMap.put(stopCodesUnique[i], i);
    }
    //populate
    HashSet<String> serviceChecker = new HashSet<String>();
	// Cuts each code at its last colon, so "R1:up" and "R1:down" count once as "R1"; the distinct
	// count is passed to TransitNetwork.
	for (int i = 0; i < arServices.length(); i++) {
      JSONObject l = (JSONObject) arServices.get(i);
      String code = (String) l.get("code");
      int codeIndex = code.lastIndexOf(":");
      if (codeIndex != -1) { //for clean codes
        code = code.substring(0, codeIndex);
      }
      serviceChecker.add(code);
    }

    JSONObject metadata = networkData.optJSONObject("metadata");
    if (metadata == null) {
      metadata = new JSONObject();
    }
    Leg leg = new Leg();
    try {
      // Reparsing the metadata text gives the leg its own JSONObject rather than one shared with
      // the input.
      leg.json = new JSONObject(metadata.toString());
    } catch (JSONException ex) {
      leg.json = new JSONObject();
      ex.printStackTrace();
    }
    TransitNetwork network = new TransitNetwork(leg, serviceChecker.size(), arClusters.length(), freeableStrings, stopCodesUnique);
    HashSet<String> addedServices = new HashSet<String>();
    HashMap<String, JSONObject> serviceHash = (HashMap) this.tertiary;
    HashMap<String, Integer> localServicesReferences = (HashMap) this.secondary;
    Service[] services = network.services;

    for (int i = 0; i < arServices.length(); i++) {
      JSONObject l = arServices.getJSONObject(i);
      String code = l.getString("code");
      int codeIndex = code.lastIndexOf(":");
      if (codeIndex != -1) { //for clean codes
        code = code.substring(0, codeIndex);
      }
      // The first occurrence of each cut code takes the next free index and stores its JSON; later
      // duplicates are skipped.
      if (!addedServices.contains(code)) {
        int idx = addedServices.size();
        services[idx] = new Service(code);
        localServicesReferences.put(code, idx);
        serviceHash.put(code, l);
        addedServices.add(code);
      }
      //else skip dup service
    }
    // Attaches the stored JSON to each Service by looking up its index in the shared map.
    for (String serviceCode : localServicesReferences.keySet()) {
      JSONObject json = serviceHash.get(serviceCode);
      services[localServicesReferences.get(serviceCode)].json = json;
    }

    StopCluster[] stopClusters = network.clusters;
    HashMap<String, Integer> clusterReferences = (HashMap) this.primary;
    for (int i = 0; i < arClusters.length(); i++) {
      JSONObject cluster = (JSONObject) arClusters.get(i);
      String clusterLocalName = cluster.getString("name");
      String clusterID = cluster.getString("id");
      double geolat = cluster.getDouble("geo_lat");
      double geolong = cluster.getDouble("geo_long");
      // Optional flags default to false when the key is absent.
      boolean ignoreDirnChange = cluster.has("ignore_dirn_change") && cluster.getBoolean("ignore_dirn_change");
      boolean inActiveCluster = cluster.has("in_active") && cluster.getBoolean("in_active");
      JSONArray jai = new JSONArray();
      JSONArray jai2 = new JSONArray();
      JSONArray blockRefs = cluster.has("block_refs") ? cluster.getJSONArray("block_refs") : jai;
      JSONArray stopLabelRefs = cluster.has("stop_labels") ? cluster.getJSONArray("stop_labels") : jai2;
      StopCluster netc = new StopCluster(
          network,
          clusterLocalName,
          clusterID,
          geolat,
          geolong,
          ignoreDirnChange,
          inActiveCluster,
          blockRefs,
          stopLabelRefs
      );
      // When present, map_label is written to localName after construction.
      if (cluster.has("map_label")) {
        String mapLabel = cluster.optString("map_label");
        netc.localName = mapLabel;
      }
      // A cluster's index is its position in the clusters array, and the map is keyed by name, not
      // id, so link to, from and passes_thru values must be names, and a repeated name keeps the
      // later index.
      int clusterReference = i;
      stopClusters[clusterReference] = netc;
      clusterReferences.put(clusterLocalName, clusterReference);
    }
    Link[] links = network.links;
    int j = 0;
    // j counts links actually stored, so a link that throws leaves trailing slots null. If the
    // reverse part throws, the forward link already stored stays.
    for (int i = 0; i < arLinks.length(); i++) { //iterate over links
      JSONObject l = (JSONObject) arLinks.get(i);
      try {
        long mins = l.getLong("mins");
        // An unknown cluster name gives null, and unboxing it throws NullPointerException, which
        // the catch below logs.
        int indexClusterTo = clusterReferences.get(l.getString("to"));
        int indexClusterFrom = clusterReferences.get(l.getString("from"));

        String code = (String) l.get("code");
        // Splits "SVC:7" into service "SVC" and stop "7"; a code without a colon throws in
        // substring(0, -1), and the link is skipped.
        int stopIdx = code.lastIndexOf(":") + 1;
        String stopCode = code.substring(stopIdx);
        code = code.substring(0, code.lastIndexOf(":"));
        int s = localServicesReferences.get(code);
        int stopCodeIndex = stopMap.get(stopCode);
        int[] passesThru = new int[0];
        if (l.has("passes_thru")) {
          Logger2.debug("g", "link has passthru");
          JSONArray passesthruArray = l.optJSONArray("passes_thru");
          if (passesthruArray != null) {
            passesThru = new int[passesthruArray.length()];
            Logger2.debug("g", "link passthru length [" + passesthruArray.length() + "]");
            for (int k = 0; k < passesthruArray.length(); k++) {
              String passThru = passesthruArray.optString(k);
              int passThruCluster = clusterReferences.get(passThru);
              passesThru[k] = passThruCluster;
            }
          }
        }
        links[j] = new Link(network, s, indexClusterTo, indexClusterFrom, (int) mins, stopCodeIndex, passesThru);
        j++;
        if (l.has("reverse-code")) {
          code = (String) l.get("reverse-code");
          stopIdx = code.lastIndexOf(":") + 1;
          stopCode = code.substring(stopIdx);
          code = code.substring(0, code.lastIndexOf(":"));
          s = localServicesReferences.get(code);
          stopCodeIndex = stopMap.get(stopCode);
          // The reverse link swaps from and to, reuses mins and passes the passes_thru clusters in
          // the opposite order.
          int[] reversePassesThru = new int[passesThru.length];
          for (int k = 0; k < passesThru.length; k++) {
            reversePassesThru[k] = passesThru[passesThru.length - 1 - k];
          }
          links[j] = new Link(network, s, indexClusterFrom, indexClusterTo, (int) mins, stopCodeIndex, reversePassesThru);
          j++;
        }

      } catch (Exception ex) {
        Logger2.error("g", "Problem with link " + l, ex);
      }
    }
    // For each cluster, every link is scanned: linkIndexes gets links ending there and
    // altLinkIndexes links starting there, both in ascending link order; a link from a cluster to
    // itself lands in both.
    for (int i = 0; i < stopClusters.length; i++) {
      ArrayList inLinks = new ArrayList<Integer>();
      StopCluster stopCluster = stopClusters[i];
      ArrayList outLinks = new ArrayList<Integer>();
      for (int j2 = 0; j2 < links.length; j2++) {
        Link link = links[j2];
        if (link == null) {
          continue;
        }
        if (link.toIndex == i) {
          inLinks.add(j2);
        }
        if (link.fromIndex == i) {
          outLinks.add(j2);
        }
      }
      String name = stopCluster.name;
      String id = stopCluster.id;
      if (inLinks.size() > 0) {
        stopCluster.linkIndexes = new int[inLinks.size()];
        for (int k = 0; k < inLinks.size(); k++) {
          stopCluster.linkIndexes[k] = (Integer) inLinks.get(k);
        }
      } else {
        stopCluster.linkIndexes = new int[0];
        Logger2.warn("f", androidx.compose.foundation.layout.a_2.r("cluster [", id, "][", name, "] has no in links"));
      }
      if (outLinks.size() > 0) {
        stopCluster.altLinkIndexes = new int[outLinks.size()];
        for (int k = 0; k < outLinks.size(); k++) {
          stopCluster.altLinkIndexes[k] = (Integer) outLinks.get(k);
        }
      } else {
        stopCluster.altLinkIndexes = new int[0];
        Logger2.warn("f", androidx.compose.foundation.layout.a_2.r("cluster [", id, "][", name, "] has no out links"));
      }
    }

    Logger2.debug("b", "[LL] start service links compute");

    HashSet<String> serviceCodes = new HashSet<String>(); //stores the service codes referenced by links
	HashSet<String> links2 = new HashSet<String>(); //stores stringifield representations of links in the following format SERVICE,LINK_FROM_CLUSTER,LINK_TO_CLUSTER.

	// Builds a unique list of links and services present on the given network.

    Logger2.debug("b", "[LL] build unique link hashset");
    for (int i = 0; i < links.length; i++) { //iterate over links
      Link l = links[i];
      if (l == null) {
        continue; //links that failed to parse leave empty slots
      }
      Service service = services[l.serviceIndex];
      if (service.isWalkOperator()) {
        continue; //skip walks
      }

      int[] passes_thru = (int[]) l.passesThru;
      boolean hasPassingClusters = passes_thru.length > 0;
      int cluster_b = l.toIndex;
      int cluster_a = l.fromIndex;

      // A link from A through [C1, C2] to B is recorded as the segments A-C1, C1-C2 and C2-B, each
      // under service.getBase().
      if (hasPassingClusters) {
        for (int pt : passes_thru) {
          int cluster_c = pt;
          ServiceLinks.addLink(serviceCodes, links2, cluster_a, cluster_c, service.getBase());
          cluster_a = cluster_c;
        }
        //finally, go to cluster_b
        ServiceLinks.addLink(serviceCodes, links2, cluster_a, cluster_b, service.getBase());
      } else {
        ServiceLinks.addLink(serviceCodes, links2, cluster_a, cluster_b, service.getBase());
      }

    }
    Logger2.debug("b", "[LL] build unique link hashset complete");
    Logger2.debug("b", "[LL] links[" + links2.size() + "]");
    Logger2.debug("b", "[LL] services[" + serviceCodes.size() + "]");
    Logger2.debug("b", "[LL] split links by service");
    ArrayList<LinkedList<String>> c = new ArrayList<LinkedList<String>>();
    for (String serviceCode : serviceCodes) {
      Logger2.debug("b", "[LL] check service [" + serviceCode + "]");
      ArrayList<LinkedList<String>> c2 = new ArrayList<LinkedList<String>>();
      ArrayList<String> localLinks = new ArrayList<String>();
      for (String linkMarker : links2) {
        // The first comma field is the service code, so every segment is rescanned once per
        // service.
        String marker = linkMarker.split(",")[0];
        if (!serviceCode.equals(marker)) {
          continue;
        }
        localLinks.add(linkMarker);
      }

      Logger2.debug("b", "[LL] links on service [" + localLinks.size() + "]");
      // Chains greedily: a segment joins the first chain whose last segment ends where it starts,
      // unless that last segment starts where it ends. For 1-2, 2-3, 3-2 in that order, 2-3 joins
      // [1-2], and 3-2 is refused because the last segment 2-3 starts at 2, so 3-2 opens its own
      // chain. Segments are only appended, so the HashSet order decides how many chains form.
      for (String link : localLinks) {
        String frm = link.split(",")[1];
        String to = link.split(",")[2];
        int fromInt = Integer.parseInt(frm);
        int toINT = Integer.parseInt(to);
        LinkedList<String> collectionToAddTo = null;
        for (int i = 0; i < c2.size(); i++) {
          LinkedList<String> chain = c2.get(i);
          String first = chain.peekFirst();
          String last = chain.peekLast();
          if (first == null || last == null) {
            continue; //ignore empty linked lists
          }
          int firstA = Integer.parseInt(last.split(",")[1]);
          int lastB = Integer.parseInt(last.split(",")[2]);
          Integer.parseInt(first.split(",")[1]);
          Integer.parseInt(first.split(",")[2]);
          if (lastB == fromInt && firstA != toINT) { //we have an append candidate
            collectionToAddTo = chain;
            break;
          }
        }

        if (collectionToAddTo == null) { //create a new candidate, we can only reach if we couldn't connect to any other edge
          LinkedList<String> newCandidate = new LinkedList<String>();
          newCandidate.add(link);
          c2.add(newCandidate);
        } else {
          collectionToAddTo.addLast(link);
        }
      }

      c.addAll(c2);
    }

    Logger2.debug("b", "[LL] split links by service complete");
    Logger2.debug("b", "[LL] number of linked lists c[" + c.size() + "]");
    // Repeats until a round returns as many chains as it was given, keeping that last result.
    ArrayList<LinkedList<String>> joinedC = ServiceLinks.consolidate(c);
    while (joinedC.size() != c.size()) {
      Logger2.debug("b", "[LL] Consolidate round start sizes o[" + c.size() + "]c[" + joinedC.size() + "]");
      ArrayList<LinkedList<String>> newJoinedC = ServiceLinks.consolidate(joinedC);
      Logger2.debug("b", "[LL] Consolidate round end sizes o[" + joinedC.size() + "]c[" + newJoinedC.size() + "]");
      c = joinedC;
      joinedC = newJoinedC;
    }
    //end computing links
    network.pendingLegs = joinedC;
    Logger2.debug("b", "[LL] finish service links compute c[" + network.pendingLegs.size() + "]s[" + services.length + "]");
    return network;
  }
}
