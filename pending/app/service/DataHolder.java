package app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import applog.AppLogger;

import bitmap.BitmapResource;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.encoders.EncodingException;

import dblog.DatabaseLogger;

import disposables.Disposable;
import disposables.SequentialDisposable;

import encoding.Encoder;
import encoding.ObjectEncoder;

import errors.Exceptions;

import executors.RunLoopExecutor;

import fallbacks.FallbackEncoder;

import functions.Predicate;

import gif.GifDrawable;

import holder.ValueHolder;

import internal.EmptyDisposable;

import io.reactivex.exceptions.CompositeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import linking.ServiceLinks;

import load.Options;

import logging.Logger2;

import navigation.NodeNavigator;

import operators.OnErrorComplete;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pool.BitmapPool;

import prefs.HomeTask;
import prefs.PreferencesHolder;
import prefs.SigningKeys;

import query.EntryComparator;
import query.NamedEntry;
import query.Node;

import reactive.CompletableObserver;

import resource.BitmapTranscoder;
import resource.Resource;

import source.NodeSource;

import streams.StreamEncoderContext;

import tasks.TaskRunnable;

import transcode.GifTranscoder;
import transcode.Transcoder;

import app.action.Leg;
import app.action.Link;
import transit.Network;
import app.action.Service;
import app.action.StopCluster;

import utils.DisplayUtils;

import writes.TreePath;
import writes.WriteGroup;
import writes.WriteStore;

/**
 * Holder whose three untyped slots take a different meaning per role; each method casts them to
 * the types it needs, so an instance must only be used in the role it was built for.
 */
public final class DataHolder implements Transcoder, CompletableObserver, NodeNavigator {

  public Object primary;

  public Object secondary;

  public Object tertiary;

  @Override
  public void onSubscribe(Disposable disposable) {
    ((SequentialDisposable)this.tertiary).replace(disposable);
  }

  /**
   * Inserts or replaces the entry keyed by PreferencesHolder.KEY in the two-column table held in
   * primary; other rows keep their order.
   */
  public void putSigningKeys(SigningKeys signingKeys) {
    Object [][]entries = (Object[][])this.primary;
    HomeTask key = PreferencesHolder.KEY;
    int index;
    for (index = 0; index < entries.length; ++index) {
      if (key.equals(entries[index][0])) {
        break;
      }
    }
    // Key not found: grow the table by one row and put the new entry last, e.g. 3 rows become 4
    // and the entry lands at index 3.
    if (index == entries.length) {
      index = entries.length;
      Object [][]copy = (Object[][])Array.newInstance(Object.class, index + 1, 2);
      System.arraycopy(this.primary, 0, copy, 0, ((Object [][]) this.primary).length);
      this.primary = copy;
      index = copy.length - 1;
    }

    ((Object [][]) this.primary)[index] = new Object[] {key, signingKeys};
  }

  @Override
  public void onComplete() {
    ((CompletableObserver) this.secondary).onComplete();
  }

  public DataHolder(Object context, Object viewModel, Serializable arguments) {
    this.primary = context;
    this.secondary = viewModel;
    this.tertiary = arguments;
  }

  /**
   * Argument order differs from the other three-argument constructor: first goes to secondary,
   * second to tertiary, third to primary.
   */
  public DataHolder(Object first, Object second, Object third) {
    this.secondary = first;
    this.tertiary = second;
    this.primary = third;
  }

  /**
   * Completes the downstream instead of forwarding the error; if reading the predicate fails, both
   * failures reach downstream together.
   */
  @Override
  public void onError(Throwable e) {
    CompletableObserver downstream = (CompletableObserver)this.secondary;
    try {
      Predicate predicate = ((OnErrorComplete)this.primary).predicate;
    } catch (Throwable ex) {
      Exceptions.throwIfFatal(ex);
      // The predicate failure comes first and the original error second in the composite.
      downstream.onError(new CompositeException(ex, e));
      return;
    }

    try {
      EmptyDisposable disposed = EmptyDisposable.INSTANCE;
      ((SequentialDisposable)this.tertiary).replace(disposed);
      downstream.onComplete();
    } catch (NullPointerException ex) {
      throw ex;
    } catch (Throwable ex) {
      Exceptions.throwIfFatal(ex);
      com.bumptech.glide.c.c0(ex);
      // Other failures are wrapped in a NullPointerException with the cause attached, since
      // onError cannot declare checked exceptions.
      NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
      npe.initCause(ex);
      throw npe;
    }
  }

  /**
   * Returns the entry nearest to post in the chosen direction: the smallest entry greater than
   * post, or with reverse the largest entry smaller than post. Returns null if there is none.
   */
  @Override
  public NamedEntry findNext(EntryComparator comparator, NamedEntry post, boolean reverse) {
    Node startNode = (Node) this.primary;
    if (startNode == null) {
      startNode = ((NodeSource)this.tertiary).getNode();
    }

    ValueHolder holder = (ValueHolder) this.secondary;
    WriteGroup writes = ((WriteGroup) ((WriteStore) holder.owner).writes).childAt((TreePath) holder.value);
    NamedEntry observation = null;
    Iterable iterable = writes.nodeAt(TreePath.ROOT);
    // With no write at the root, the pending writes are layered over the start node; with no start
    // node either there is nothing to search.
    if (iterable == null) {
      if (startNode == null) {
        return null;
      }
      iterable = writes.applyTo(startNode);
    }

    for (NamedEntry entry : (Iterable<NamedEntry>) iterable) {
      int comp = reverse ? comparator.compare(post, entry) : comparator.compare(entry, post);
      // Keeps the candidate closest to post; ties keep the earlier entry.
      if (comp > 0 && (observation == null || (reverse ? comparator.compare(observation, entry) : comparator.compare(entry, observation)) < 0)) {
        observation = entry;
      }
    }

    return observation;
  }

  /**
   * Encodes value with the encoder registered for its exact runtime class; a null value writes
   * nothing.
   */
  public void encodeTo(Object value, ByteArrayOutputStream stream) throws IOException {
    Object defaultOverride = StreamEncoderContext.DEFAULT;
    HashMap valueEncoders = (HashMap) this.tertiary;
    HashMap objectEncoders = (HashMap) this.secondary;
    FallbackEncoder fallbackInstance = (FallbackEncoder) this.primary;
    StreamEncoderContext context = new StreamEncoderContext(stream, objectEncoders, valueEncoders, fallbackInstance);
    if (value != null) {
      Encoder encoder = (ObjectEncoder)objectEncoders.get(value.getClass());
      if (encoder != null) {
        encoder.encode(value, context);
      } else {
        // Subclasses do not match a superclass encoder, so each concrete class needs its own
        // entry.
        throw new EncodingException("No encoder for " + value.getClass());
      }
    }

  }

  /**
   * Logs the error, posts it to the main thread and stops the run loop; no more tasks run after
   * this.
   */
  public void reportFailure(Throwable error) {
    DatabaseLogger logger = (DatabaseLogger) this.tertiary;
    String message;
    if (error instanceof OutOfMemoryError) {
      message = "Firebase Database encountered an OutOfMemoryError. You may need to reduce the amount of data you are syncing to the client (e.g. by using queries or syncing a deeper path). See https://firebase.google.com/docs/database/ios/structure-data#best_practices_for_data_structure and https://firebase.google.com/docs/database/android/retrieve-data#filtering_data";
    } else if (error instanceof NoClassDefFoundError) {
      message = "A symbol that the Firebase Database SDK depends on failed to load. This usually indicates that your project includes an incompatible version of another Firebase dependency. If updating your dependencies to the latest version does not resolve this issue, please file a report at https://github.com/firebase/firebase-android-sdk";
    } else {
      // A DatabaseException gets an empty message; every other error gets the generic run loop
      // text.
      message = error instanceof DatabaseException ? "" : "Uncaught exception in Firebase Database runloop (21.0.0). If you are not already on the latest version of the Firebase SDKs, try updating your dependencies. Should this problem persist, please file a report at https://github.com/firebase/firebase-android-sdk";
    }

    logger.logInfo(message, error);
    (new Handler(((Context)((ValueHolder)this.primary).value).getMainLooper())).post(new TaskRunnable(9, message, false, error));
    ((RunLoopExecutor)this.secondary).shutdownNow();
  }

  public void setAddresses(List addrs) {
    // Rejects an empty list; a copy is stored so later changes to addrs have no effect here.
    DisplayUtils.check("addrs is empty", !addrs.isEmpty());
    this.secondary = Collections.unmodifiableList(new ArrayList(addrs));
  }

  public DataHolder() {

  }

  @Override
  public Resource transcode(Resource resource, Options options) {
    Drawable drawable = (Drawable)resource.get();
    if (drawable instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
      BitmapResource bitmapResource = BitmapResource.obtain((BitmapPool)this.secondary, bitmap);
      return ((BitmapTranscoder)this.tertiary).transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      return ((GifTranscoder)this.primary).transcode(resource, options);
    } else {
      return null;
    }
  }
  
  /**
   * Builds a Network from JSON with services, clusters and links. Service codes have the form
   * "service:stop"; the part after the last colon is the stop code.
   */
  public Network parseNetwork(String data) throws JSONException {
    JSONObject dataObject = new JSONObject(data);

    JSONObject networkData = dataObject.optJSONObject("network");
    // The network may sit at the top level or be nested under msptl_response.server_response.
    if (networkData == null) {
      //fall back to the network nested in an msptl_response
      networkData = dataObject.getJSONObject("msptl_response").getJSONObject("server_response");
    }

    JSONArray arServices = networkData.getJSONArray("services");
    JSONArray arClusters = networkData.getJSONArray("clusters");
    JSONArray arLinks = networkData.getJSONArray("links");
    HashSet<String> stopHash = new HashSet<String>();
    int freeableStrings = 0;
    // First pass over links: collect unique stop codes and count code fields, which sizes the link
    // array. A link without a numeric mins is counted for nothing.
    for (int i = 0; i < arLinks.length(); i++) { //get all the stops
      JSONObject l = arLinks.getJSONObject(i);
      try {
        l.getLong("mins");
        if (l.has("code")) {
          freeableStrings++;
          String code = (String) l.get("code");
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
    final String[] stopCodesUnique = stopHash.toArray(new String[0]);
    final HashMap<String, Integer> stopMap = new HashMap<String, Integer>();
    // Stop indexes follow HashSet iteration order, so they can differ between runs.
    for (int i = 0; i < stopCodesUnique.length; i++) {
      stopMap.put(stopCodesUnique[i], i);
    }
    //populate
    HashSet<String> serviceChecker = new HashSet<String>();
	// Counts distinct service codes with the stop suffix removed, which sizes the services array.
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
      // The metadata is copied through its string form so the Leg does not share the parsed
      // object.
      leg.metadata = new JSONObject(metadata.toString());
    } catch (JSONException ex) {
      leg.metadata = new JSONObject();
      ex.printStackTrace();
    }
    Network network = new Network(leg, serviceChecker.size(), arClusters.length(), freeableStrings, stopCodesUnique);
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
      // Only the first occurrence of each service code is kept, and indexes are given in order of
      // first appearance.
      if (!addedServices.contains(code)) {
        int idx = addedServices.size();
        services[idx] = new Service(code);
        localServicesReferences.put(code, idx);
        serviceHash.put(code, l);
        addedServices.add(code);
      }
      //else skip dup service
    }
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
      if (cluster.has("map_label")) {
        String mapLabel = cluster.optString("map_label");
        netc.localName = mapLabel;
      }
      // Cluster indexes follow array order; clusters that share a name overwrite earlier entries
      // in clusterReferences.
      int clusterReference = i;
      stopClusters[clusterReference] = netc;
      clusterReferences.put(clusterLocalName, clusterReference);
    }
    Link[] links = network.links;
    int j = 0;
    // Second pass builds the links. Any missing cluster, service or stop lookup throws on
    // unboxing; the link is logged and skipped.
    for (int i = 0; i < arLinks.length(); i++) { //iterate over links
      JSONObject l = (JSONObject) arLinks.get(i);
      try {
        long mins = l.getLong("mins");
        int indexClusterTo = clusterReferences.get(l.getString("to"));
        int indexClusterFrom = clusterReferences.get(l.getString("from"));

        String code = (String) l.get("code");
        int stopIdx = code.lastIndexOf(":") + 1;
        String stopCode = code.substring(stopIdx);
        // Drops the stop suffix so the lookup key matches the cleaned service codes.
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
        // j counts only successful links, so slots past the final j stay null.
        links[j] = new Link(network, s, indexClusterTo, indexClusterFrom, (int) mins, stopCodeIndex, passesThru);
        j++;
        if (l.has("reverse-code")) {
          code = (String) l.get("reverse-code");
          stopIdx = code.lastIndexOf(":") + 1;
          stopCode = code.substring(stopIdx);
          code = code.substring(0, code.lastIndexOf(":"));
          s = localServicesReferences.get(code);
          stopCodeIndex = stopMap.get(stopCode);
          // The reverse link swaps from and to but reuses mins and passes_thru in the same order.
          links[j] = new Link(network, s, indexClusterFrom, indexClusterTo, (int) mins, stopCodeIndex, passesThru);
          j++;
        }

      } catch (Exception ex) {
        Logger2.error("g", "Problem with link " + l, ex);
      }
    }
    // Records the indexes of links arriving at and leaving each cluster; clusters with neither get
    // empty arrays and a warning.
    for (int i = 0; i < stopClusters.length; i++) {
      ArrayList inLinks = new ArrayList<Integer>();
      StopCluster stopCluster = stopClusters[i];
      ArrayList outLinks = new ArrayList<Integer>();
      for (int j2 = 0; j2 < links.length; j2++) {
        Link link = links[j2];
        if (link == null) {
          continue;
        }
        if (link.toCluster == i) {
          inLinks.add(j2);
        }
        if (link.fromCluster == i) {
          outLinks.add(j2);
        }
      }
      String name = stopCluster.name;
      String id = stopCluster.id;
      if (inLinks.size() > 0) {
        stopCluster.inLinks = new int[inLinks.size()];
        for (int k = 0; k < inLinks.size(); k++) {
          stopCluster.inLinks[k] = (Integer) inLinks.get(k);
        }
      } else {
        stopCluster.inLinks = new int[0];
        Logger2.warn("f", androidx.compose.foundation.layout.a_2.r("cluster [", id, "][", name, "] has no in links"));
      }
      if (outLinks.size() > 0) {
        stopCluster.outLinks = new int[outLinks.size()];
        for (int k = 0; k < outLinks.size(); k++) {
          stopCluster.outLinks[k] = (Integer) outLinks.get(k);
        }
      } else {
        stopCluster.outLinks = new int[0];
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
      int cluster_b = l.toCluster;
      int cluster_a = l.fromCluster;

      // Splits a link at each passed-through cluster, e.g. from 1 via 4 to 2 adds 1→4 and 4→2.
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
    // Per service, chains segments: a segment is appended to the first chain whose last link ends
    // at its start, unless that would close a loop onto the chain's last start.
    ArrayList<LinkedList<String>> c = new ArrayList<LinkedList<String>>();
    for (String serviceCode : serviceCodes) {
      Logger2.debug("b", "[LL] check service [" + serviceCode + "]");
      ArrayList<LinkedList<String>> c2 = new ArrayList<LinkedList<String>>();
      ArrayList<String> localLinks = new ArrayList<String>();
      for (String linkMarker : links2) {
        String marker = linkMarker.split(",")[0];
        if (!serviceCode.equals(marker)) {
          continue;
        }
        localLinks.add(linkMarker);
      }

      Logger2.debug("b", "[LL] links on service [" + localLinks.size() + "]");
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
          // Despite its name, firstA is the start of the chain's last link, not its first.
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
    ArrayList<LinkedList<String>> joinedC = ServiceLinks.consolidate(c);
    // Repeats consolidation until one round no longer reduces the number of chains.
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
