/*
 * Loads one JSON resource from the app's private "map" directory and hands it to a RouteViewModel.
 * taskType picks the resource: 0 network groupings, 1 block metadata, 2 icons, 3 package data, 4
 * POIs, and any other value translations. Every branch runs the same steps. It finds the file by
 * name, copies the bundled assets in when MapOtaManager reports no installed map, reads the text
 * through MapOtaManager, logs the elapsed time and delivers the result. Branches 0, 4 and the
 * default call a loader on the view model, while 1, 2 and 3 write into its fields or objects it
 * holds. Exceptions inside a branch's try block are logged and swallowed.
 */
package app.bundle;

import android.content.Context;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.action.Leg;
import helpers.ContinuationHelper;
import logging.Logger2;
import app.consent2.RouteViewModel;

/**
 * Runs entirely on whatever thread executes it; nothing here posts elsewhere, so the view model is
 * called on that same thread.
 */
public final class FileLoadTask implements Runnable {
    /**
     * Selects the branch in run; values outside 0 to 4 fall through to the translations load.
     */
    public final int taskType;
    /**
     * May be null, in which case run only logs the branch name and returns without touching the
     * file system.
     */
    public final Context context;
    /**
     * Receiver of the loaded data; when null the file is still located, installed and read, but
     * the result is dropped.
     */
    public final RouteViewModel loadCallback;

    /**
     * Argument order differs from the field order: the view model comes second and the task type
     * last.
     */
    public FileLoadTask(Context context, RouteViewModel ctx, int task) {
        super();
        this.taskType = task;
        this.context = context;
        this.loadCallback = ctx;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                SvgLog.debug("P5.c", "LoadClusterGroupsFromFile");
                RouteViewModel callback0 = this.loadCallback;
                Context context0 = this.context;
                if (context0 != null) {
                    SvgLog.debug("P5.c", "LoadClusterGroupsFromFile != null");
                    try {
                        // getDir with mode 0 opens the private "map" directory, creating it if
                        // absent, and the file is looked up by a name pattern inside it.
                        File file0 = MapOtaManager.getInstance().findFileInFolder(context0.getDir("map", 0), Pattern.compile("networkGroupings.json"));
                        // A missing file ends the branch without any error log, so the view model
                        // keeps whatever it had.
                        if (file0 != null && file0.exists()) {
                            SvgLog.debug("P5.c", "has cluster group file");
                            long start0 = System.currentTimeMillis();
                            // Any copy of the bundled assets happens before the read below, so the
                            // read always follows the install step.
                            if (!MapOtaManager.getInstance().isAMapInstalled(context0)) {
                                MapOtaManager.getInstance().copyFromAssetsToFolder(context0);
                            }
                            String grouping = MapOtaManager.getInstance().readNetworkGroupings(context0);
                            long end0 = System.currentTimeMillis();
                            SvgLog.debug("P5.c", "Start: " + start0);
                            SvgLog.debug("P5.c", "End: " + end0);
                            // The measured time spans the install check, any asset copy and the
                            // read, but not the delivery to the view model.
                            SvgLog.debug("P5.c", "Time: " + (end0 - start0));
                            if (callback0 != null) {
                                callback0.loadClusters(grouping);
                            }
                        }
                    } catch (Exception error0) {
                        // Failures go to the log buffer with the exception message and the stack
                        // trace is printed; nothing is reported to the view model.
                        SvgLog.LOG_BUFFER("P5.c", "Error opening ClusterGroups [" + error0.getMessage() + "]");
                        error0.printStackTrace();
                    }
                }
                break;
            case 1:
                SvgLog.debug("n3.b", "LoadClusterMetadataFromFile");
                RouteViewModel callback1 = this.loadCallback;
                Context context1 = this.context;
                if (context1 != null) {
                    try {
                        File file1 = MapOtaManager.getInstance().findFileInFolder(context1.getDir("map", 0), Pattern.compile("blocks.json"));
                        if (file1 != null && file1.exists()) {
                            SvgLog.debug("n3.b", "has cluster metadata file");
                            long start1 = System.currentTimeMillis();
                            if (!MapOtaManager.getInstance().isAMapInstalled(context1)) {
                                MapOtaManager.getInstance().copyFromAssetsToFolder(context1);
                            }
                            String json1 = MapOtaManager.getInstance().readBlocks(context1);
                            long end1 = System.currentTimeMillis();
                            SvgLog.debug("n3.b", "Start: " + start1);
                            SvgLog.debug("n3.b", "End: " + end1);
                            SvgLog.debug("n3.b", "Time: " + (end1 - start1));
                            if (callback1 != null) {
                                // use the shared helper when the callback has none yet
                                if (callback1.locationHelper == null) {
                                    // The helper is created once, lazily, and then reused by every
                                    // view model that reaches this branch without one.
                                    if (ContinuationHelper.instance == null) {
                                        ContinuationHelper.instance = new ContinuationHelper(28, false);
                                    }
                                    callback1.locationHelper = ContinuationHelper.instance;
                                }
                                ContinuationHelper loc = callback1.locationHelper;
                                // A null read skips parsing, leaving loc.value as it was.
                                if (json1 != null) {
                                    try {
                                        JSONArray array = new JSONArray(json1);
                                        // Only a non-empty array replaces loc.value: "[]" has
                                        // length 0 and leaves the earlier array in place, while
                                        // "[{...}]" replaces it.
                                        if (array.length() > 0) {
                                            loc.value = array;
                                        } else {
                                            new JSONArray();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception error1) {
                        SvgLog.LOG_BUFFER("n3.b", "Error reading cluster metadata [" + error1.getMessage() + "]");
                        error1.printStackTrace();
                    }
                }
                break;
            case 2:
                SvgLog.debug("E1.e", "LoadIconsFromFile");
                RouteViewModel callback2 = this.loadCallback;
                Context context2 = this.context;
                if (context2 != null) {
                    try {
                        File file2 = MapOtaManager.getInstance().findFileInFolder(context2.getDir("map", 0), Pattern.compile("icons.json"));
                        if (file2 != null && file2.exists()) {
                            long start2 = System.currentTimeMillis();
                            if (!MapOtaManager.getInstance().isAMapInstalled(context2)) {
                                MapOtaManager.getInstance().copyFromAssetsToFolder(context2);
                            }
                            String jsonIcons = MapOtaManager.getInstance().readIcons(context2);
                            long end2 = System.currentTimeMillis();
                            SvgLog.debug("E1.e", "Start: " + start2);
                            SvgLog.debug("E1.e", "End: " + end2);
                            SvgLog.debug("E1.e", "Time: " + (end2 - start2));
                            if (callback2 != null) {
                                Leg cfg = callback2.getClusterConfig();
                                if (jsonIcons != null) {
                                    try {
                                        JSONObject object = new JSONObject(jsonIcons);
                                        // Both "services" and "icons" keys must be present; an
                                        // object missing either is parsed and then discarded,
                                        // leaving cfg.json as before.
                                        if (object.has("services") && object.has("icons")) {
                                            Logger2.log("d", "icon data set");
                                            cfg.json = object;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception error2) {
                        SvgLog.LOG_BUFFER("E1.e", "Error reading Icons [" + error2.getMessage() + "]");
                        error2.printStackTrace();
                    }
                }
                break;
            case 3:
                SvgLog.debug("E1.e", "LoadPackageFromFile");
                RouteViewModel callback3 = this.loadCallback;
                Context context3 = this.context;
                if (context3 != null) {
                    try {
                        File file3 = MapOtaManager.getInstance().findFileInFolder(context3.getDir("map", 0), Pattern.compile("package.json"));
                        if (file3 != null && file3.exists()) {
                            SvgLog.debug("E1.e", "has ppackage file");
                            long start3 = System.currentTimeMillis();
                            if (!MapOtaManager.getInstance().isAMapInstalled(context3)) {
                                MapOtaManager.getInstance().copyFromAssetsToFolder(context3);
                            }
                            String jsonPkg = MapOtaManager.getInstance().readPackage(context3);
                            long end3 = System.currentTimeMillis();
                            SvgLog.debug("E1.e", "Start: " + start3);
                            SvgLog.debug("E1.e", "End: " + end3);
                            SvgLog.debug("E1.e", "Time: " + (end3 - start3));
                            if (callback3 != null) {
                                // The whole package text is written to the log before it is
                                // stored.
                                Logger2.log("f", "package data loaded [" + jsonPkg + "]");
                                // Stored as the raw string with no parsing, so malformed JSON is
                                // not detected here.
                                callback3.packageData = jsonPkg;
                            }
                        }
                    } catch (Exception error3) {
                        SvgLog.LOG_BUFFER("E1.e", "Error reading Package [" + error3.getMessage() + "]");
                        error3.printStackTrace();
                    }
                }
                break;
            case 4:
                SvgLog.debug("J2.f", "LoadPoisFromFile");
                RouteViewModel callback4 = this.loadCallback;
                Context context4 = this.context;
                if (context4 != null) {
                    try {
                        File file4 = MapOtaManager.getInstance().findFileInFolder(context4.getDir("map", 0), Pattern.compile("pois.json"));
                        if (file4 != null && file4.exists()) {
                            SvgLog.debug("J2.f", "has poi file");
                            long start4 = System.currentTimeMillis();
                            if (!MapOtaManager.getInstance().isAMapInstalled(context4)) {
                                MapOtaManager.getInstance().copyFromAssetsToFolder(context4);
                            }
                            String json4 = MapOtaManager.getInstance().readPois(context4);
                            long end4 = System.currentTimeMillis();
                            SvgLog.debug("J2.f", "Start: " + start4);
                            SvgLog.debug("J2.f", "End: " + end4);
                            SvgLog.debug("J2.f", "Time: " + (end4 - start4));
                            if (callback4 != null) {
                                // The POI text is passed on exactly as read, without parsing in
                                // this class.
                                callback4.loadPois(json4);
                            }
                        }
                    } catch (Exception error4) {
                        SvgLog.LOG_BUFFER("J2.f", "Error reading POIS [" + error4.getMessage() + "]");
                        error4.printStackTrace();
                    }
                }
                break;
            // Catches every taskType other than 0 to 4, so for example 5 or -1 both load
            // translations.
            default:
                SvgLog.debug("P5.c", "LoadTranslationsFromFile");
                RouteViewModel callback5 = this.loadCallback;
                Context context5 = this.context;
                if (context5 != null) {
                    try {
                        File file5 = MapOtaManager.getInstance().findFileInFolder(context5.getDir("map", 0), Pattern.compile("translations.json"));
                        if (file5 != null && file5.exists()) {
                            SvgLog.debug("P5.c", "has translation file");
                            long start5 = System.currentTimeMillis();
                            if (!MapOtaManager.getInstance().isAMapInstalled(context5)) {
                                MapOtaManager.getInstance().copyFromAssetsToFolder(context5);
                            }
                            String json5 = MapOtaManager.getInstance().readTranslations(context5);
                            long end5 = System.currentTimeMillis();
                            SvgLog.debug("P5.c", "Start: " + start5);
                            SvgLog.debug("P5.c", "End: " + end5);
                            SvgLog.debug("P5.c", "Time: " + (end5 - start5));
                            if (callback5 != null) {
                                callback5.loadTranslations(json5);
                            }
                        }
                    } catch (Exception error5) {
                        SvgLog.LOG_BUFFER("P5.c", "Error opening Translations [" + error5.getMessage() + "]");
                        error5.printStackTrace();
                    }
                }
                break;
        }
    }
}
