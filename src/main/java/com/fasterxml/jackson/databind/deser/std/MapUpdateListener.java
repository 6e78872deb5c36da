/*
 * Receives the outcome of a map update request and, once the update has ended either way,
 * schedules the home screen's map load on the main thread if the listener is in multi-valued mode
 * and has an owner. onComplete and onFailed both mark the update installed, stop the update Trace
 * and call maybeLoadMap, which also stops any progress Trace before posting the task. Separately,
 * commitValue pairs the key stored earlier in trace with a value and records it, while addItem
 * appends to a lazily created list.
 */
package com.fasterxml.jackson.databind.deser.std;

import android.os.Handler;
import android.os.Looper;

import com.google.android.material.datepicker.e;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTask;
import com.melvovio.isubway.app.HomeCallbacks;

import app.bundle.MapRequestListener;
import logging.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MapUpdateListener implements MapRequestListener {

    // Each of these fields serves two roles: "map" holds either the collected
    // values or the progress Trace, and "trace" holds either the update Trace
    // or the key waiting for its value.
    public Object map;
    public Object owner;
    public boolean installed;
    public boolean multiValued;
    public static final int ZERO = 0;
    public Object list;
    public Object trace;

    public MapUpdateListener() {}

    // The home screen sets up and reads this listener under the short names below.

    public boolean getA() {
        return installed;
    }

    public boolean getB() {
        return multiValued;
    }

    public Object getC() {
        return owner;
    }

    public Object getF() {
        return list;
    }

    public void setF(Object value) {
        list = value;
    }

    public void d() {
        maybeLoadMap();
    }

    /**
     * Starts already installed, so when the flag is true a later maybeLoadMap call can proceed at
     * once.
     */
    public MapUpdateListener(HomeCallbacks owner, boolean isIgnorePropsOnly) {
        this.owner = owner;
        this.installed = true;
        this.multiValued = isIgnorePropsOnly;
    }

    /**
     * Starts not installed and single-valued, so maybeLoadMap returns early while multiValued
     * stays false.
     */
    public MapUpdateListener(HomeCallbacks owner) {
        this.owner = owner;
        this.installed = false;
        this.multiValued = false;
    }

    @Override // app.bundle.MapRequestListener
    public void onComplete() {
        Logger2.log("x0", "Map Update Installed");
        installed = true;
        ((Trace) trace).stop();
        maybeLoadMap();
    }

    public void addValue(Object spec, String field) {
        Map<String, Object> fields = (LinkedHashMap) this.map;
        if (fields == null) {
            Map<String, Object> newFields = new LinkedHashMap<>();
            this.map = newFields;
            newFields.put(field, spec);
            return;
        }
        // put stores spec first and returns what the key held before; the branches below replace
        // that with a list holding both. For key "a" given 1, then 2, then 3, the entry goes 1,
        // [1, 2], [1, 2, 3].
        Object oldEntry = fields.put(field, spec);
        if (oldEntry != null) {
            if (oldEntry instanceof List) {
                ((List) oldEntry).add(spec);
                ((LinkedHashMap) this.map).put(field, oldEntry);
                return;
            } else {
                ArrayList newList = new ArrayList();
                newList.add(oldEntry);
                newList.add(spec);
                ((LinkedHashMap) this.map).put(field, newList);
                return;
            }
        }
    }

    /**
     * Creates the list on the first call, then appends in call order.
     */
    public void addItem(Object jsonMap) {
        if (((ArrayList) this.list) == null) {
            this.list = new ArrayList();
        }
        ((ArrayList) this.list).add(jsonMap);
    }

    public void maybeLoadMap() {
        // All three must hold: the update has ended or the listener was built installed,
        // multi-valued mode is on, and an owner is set.
        if (!installed || !multiValued || (HomeCallbacks) owner == null) {
            return;
        }
        Logger2.log("x0", "progressLoader onProgressFromOtaLoad");
        Trace progressLoader = (Trace) this.map;
        if (progressLoader != null) {
            progressLoader.stop();
        }
        HomeCallbacks callbacks = (HomeCallbacks) owner;
        int requestCode = HomeActivity.REQUEST_CODE_NONE;
        HomeActivity homeActivity = callbacks.activity;
        Logger2.log("HomeActivity", "loadMap");
        if (homeActivity.mapSearchController == null) {
            Logger2.log("HomeActivity", "loadMap with null navigation");
        } else {
            // Posts the home screen's task 14 to the main looper after 200 ms; without a map
            // search controller nothing is scheduled.
            new Handler(Looper.getMainLooper()).postDelayed(new HomeActivityTask(homeActivity, 14), 200L);
        }
    }

    public void commitValue(Object newObject) {
        String field = (String) this.trace;
        // A value can only be committed after a key has been stored in trace; clearing it
        // afterwards means a second commit without a new key throws.
        Objects.requireNonNull(field);
        this.trace = null;
        // Multi-valued mode keeps repeated keys as lists, while otherwise a repeated key keeps
        // only its last value.
        if (multiValued) {
            addValue(newObject, field);
            return;
        }
        LinkedHashMap<String, Object> fields = (LinkedHashMap) this.map;
        if (fields == null) {
            this.map = new LinkedHashMap();
            ((LinkedHashMap) this.map).put(field, newObject);
        } else {
            fields.put(field, newObject);
        }
    }

    @Override // app.bundle.MapRequestListener
    public void onFailed(String reason) {
        e.n("Map Update Failed. Reason [", reason, "]", "x0");
        // A failed update is still treated as finished, so the map loads either way.
        installed = true;
        ((Trace) trace).stop();
        maybeLoadMap();
    }
}
