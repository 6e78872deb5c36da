package app.bundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.search.SearchComparator;
import app.service.TaskCallback;
import app.city.TransitHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Installs map bundles. Zips are kept in the ota folder, per city or at its root, and one at a
 * time is extracted into the flat map folder, checked, and recorded in ota_prefs as the last
 * working version. A failed install rolls back to that version and blacklists the one tried. Every
 * method is static and works on files and preferences alone.
 */
public final class MapOtaManager {
    /**
     * Public and assignable, so it can be replaced or cleared from outside getInstance.
     */
    public static MapOtaManager instance;

    public static final String TAG = MapOtaManager.class.getName();

    /**
     * Describes where the last wrapper HTML came from. It is written by loadWrapperIntoWebView and
     * shared by every caller, so the latest load wins.
     */
    public static String wrapperSource = "";

    /**
     * This is lazy creation without synchronisation. Every method is static, so the instance holds
     * no state of its own.
     */
    public static MapOtaManager getInstance() {
        if (instance == null) {
            instance = new MapOtaManager();
        }
        return instance;
    }

    /**
     * True only when a working version is recorded, the ota folder holds at least one entry and
     * the map folder holds three or more. A city subfolder alone makes the ota folder count as
     * non-empty, and any three files pass, not just the required ones.
     */
    public static boolean isAMapInstalled(Context context) {
        // The first check is against the stored version alone. Deleted files are caught by the
        // folder checks that follow.
        if (MapOtaManager.getLastWorkingVersion(context) == null) {
            SvgLog.LOG_BUFFER(TAG, "isAMapInstalled no version info saved");
            return false;
        }
        // listFiles() returns null on an I/O error, and reading its length would then throw.
        if (context.getDir("ota", Context.MODE_PRIVATE).listFiles().length == 0) {
            SvgLog.LOG_BUFFER(TAG, "isAMapInstalled empty OTA folder");
            return false;
        }
        // The install is treated as complete only when at least three files sit in the map folder,
        // matching the three files installCity requires.
        if (context.getDir("map", Context.MODE_PRIVATE).listFiles().length < 3) {
            SvgLog.LOG_BUFFER(TAG, "isAMapInstalled insufficient files in Map Folder");
            return false;
        }
        SvgLog.TIME_FORMAT(TAG, "isAMapInstalled returns true");
        return true;
    }

    /**
     * Writes the stream to fileName in the city's OTA folder, or in the ota root when cityName is
     * null or empty. Whether to write is decided by the file name alone, never by its contents.
     */
    public static void copyFileToStorage(Context context, InputStream inputStream, String cityName, String fileName) throws IOException {
        SvgLog.TIME_FORMAT(TAG, "copyFileToStorage from stream");
        File otaFolder = getOtaFolder(context, cityName);

        File outputFile = new File(otaFolder, fileName);

        // An existing file is never overwritten, so a same-named bundle keeps its first contents.
        // The input stream is still closed in both branches.
        if (!outputFile.exists()) {
            OutputStream outputStream = new FileOutputStream(outputFile);

            // Copied in 1024-byte chunks; read returns -1 only at the end of the stream.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            SvgLog.TIME_FORMAT(TAG, "copyFileToStorage written to OTA folder");
        } else {
            SvgLog.LOG_BUFFER(TAG, "copyFileToStorage not written to OTA folder, already exists");
        }

        // This method takes ownership of the passed stream and closes it. If writing throws, the
        // close is skipped.
        inputStream.close();
    }

    /**
     * Records version as the one getLatestVersionInFolder skips for cityName, and deletes that zip
     * from the city's OTA folder. Deleting a file that is not there does nothing.
     */
    public static void blacklistVersion(Context context, String cityName, String version) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Only one blacklisted version is kept per city. Each call overwrites the previous one.
        editor.putString("blacklist_version_" + cityName, version);
        editor.apply();

        File otaFolder = getOtaFolder(context, cityName);
        File fileToDelete = new File(otaFolder, version);

        SvgLog.TIME_FORMAT(TAG, "fallbackToLastWorking ready to delete [" + fileToDelete + "]");
        // The zip is deleted after the blacklist entry is written, so the version stays
        // blacklisted even if the delete fails.
        fileToDelete.delete();
    }


    /**
     * Replaces the map folder's contents with the allowed top-level files of the zip named version
     * in the city's OTA folder. Errors are logged and never thrown, so callers check the folder
     * afterwards.
     */
    public static void extractFromZipToFolder(Context context, String cityName, String version) {
        SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder extracting " + version);

        // All cities share this one map folder, so only one city's map is extracted at any time.
        File outputFolder = context.getDir("map", Context.MODE_PRIVATE);
        File otaFolder = getOtaFolder(context, cityName);

        SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder from OTA folder [" + otaFolder.getPath() + "]");
        SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder clear the current map directory");
        // The map folder is emptied before extraction, so a missing or unreadable OTA file leaves
        // it empty. installCity then detects this through its required-file check.
        for (String fileToDelete : outputFolder.list()) {
            File file = new File(outputFolder, fileToDelete);
            boolean deleted = file.delete();
            SvgLog.TIME_FORMAT(TAG, "deleted file " + fileToDelete + " in " + outputFolder.getName() +
                    ". success[" + deleted + "]");
        }

        SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder ready to extract new map");

        // The zip's file name is the version string itself.
        File otaFile = new File(otaFolder, version);

        if (otaFile.exists()) {
            SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder validated that ota file [" + version + "] exists");

            try {
                // Open the OTA zip file

                InputStream inputStream = new FileInputStream(otaFile);
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));


                SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder begin extraction");

                ZipEntry zipEntry;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    String entryName = zipEntry.getName();
                    SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder next file to extract: " + entryName);

                    // Create a new file based on the entry name (considering folder structure)
                    File outputFile = new File(outputFolder, entryName);
                    // Canonical paths resolve ".." segments and links, so the prefix test below
                    // compares real locations rather than the raw entry name.
                    String canonicalPath = outputFile.getCanonicalPath();
                    String desiredParentPath = outputFolder.getCanonicalPath();

                    // Stops the whole extraction, not just this entry, when an entry's resolved
                    // path does not start with the map folder's path. Files already extracted stay
                    // in place, and the caller then checks for the required files.
                    if (!canonicalPath.startsWith(desiredParentPath)) {
                        SvgLog.LOG_BUFFER(TAG, "extractFromZipToFolder Security exception, zip not in correct folder: " + entryName);
                        return;
                    }

                    // Entries that are rejected here are skipped, but the loop carries on with the
                    // next entry.
                    if (!shouldUnzipFile(zipEntry, entryName)) {
                        zipInputStream.closeEntry();
                        SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder skipped " + entryName);
                        continue;
                    }

                    SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder extracting " + entryName);

                    // Create a FileOutputStream to write the extracted file
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

                    byte[] buffer = new byte[1024];
                    int length;

                    // Read from the zip and write to the output file
                    while ((length = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }

                    SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder written to " + outputFile.getAbsolutePath());


                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                    SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder extracted " +entryName);
                }
                SvgLog.TIME_FORMAT(TAG, "extractFromZipToFolder all files extracted");
                zipInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            SvgLog.LOG_BUFFER(TAG, "extractFromZipToFolder ota file did not exist");
        }
        SvgLog.TIME_FORMAT(TAG,"extractFromZipToFolder complete");

        String[] filters = outputFolder.list();

        SvgLog.TIME_FORMAT(TAG,"extractFromZipToFolder folder now contains files:");
        for (String filter : filters) {
            SvgLog.TIME_FORMAT(TAG,"extractFromZipToFolder file " + filter);
        }
        SvgLog.TIME_FORMAT(TAG,"extractFromZipToFolder end of extraction process");
    }

    /**
     * Decides per entry: only files, not folders, outside archive metadata folders, whose name
     * contains a required file name and holds no "/" are extracted.
     */
    public static boolean shouldUnzipFile(ZipEntry zipEntry, String entryName) {
        if (zipEntry.isDirectory()) {
            SvgLog.TIME_FORMAT(TAG,"shouldUnzipFile skipping " + entryName + " because it is a directory");
            return false;
        }

        // Archive metadata folders also contain the required names, so they are rejected before
        // the name check.
        if (entryName.contains("MACOSX")) {
            SvgLog.LOG_BUFFER(TAG,"shouldUnzipFile skipping " + entryName + " because it is in a MACOSX folder");
            return false;
        }

        boolean shouldExtract = false;
        // This is a substring test, so any name that contains a required file name passes this
        // check, for example "old_map.svg".
        for (String requiredMapFile : requiredMapFiles) {
            if (entryName.contains(requiredMapFile)) {
                shouldExtract = true;
                break;
            }
        }

        if (!shouldExtract) {
            SvgLog.LOG_BUFFER(TAG,"shouldUnzipFile skipping " + entryName + " because it is not a file we need");
            return false;
        }

        // Only top-level entries are written into the flat map folder. A required name inside a
        // subdirectory is skipped, even though it matched the name test above.
        if (entryName.contains("/")) {
            SvgLog.LOG_BUFFER(TAG,"shouldUnzipFile skipping " + entryName + " because it is within a subdirectory");
            return false;
        }

        return true;
    }
    /**
     * Restores the last working bundle into the map folder, then blacklists version for cityName.
     * No listener is told here; installCity reports the failure itself.
     */
    public static void fallbackToLastWorking(Context context, String cityName, String version) {
        SvgLog.TIME_FORMAT(TAG, "fallbackToLastWorking");
        String lastWorkingVersion = MapOtaManager.getLastWorkingVersion(context);

        SvgLog.LOG_BUFFER(TAG, "fallbackToLastWorking [" + lastWorkingVersion + "]");


        // With no recorded working version there is nothing to re-extract. The map folder is then
        // left as the failed extraction left it.
        if (lastWorkingVersion != null) {
            // Re-extraction reads the last working bundle from the OTA folder of the city it was
            // installed for. It is therefore only restored if that zip is still kept there.
            String lastWorkingCity = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE).getString("active_city", null);
            extractFromZipToFolder(context, lastWorkingCity, lastWorkingVersion);
            // Clearing the available version stops the failed bundle being offered again as a
            // pending update.
            saveAvailableVersion(context, null);
        }


        // Runs even when no fallback was possible, so the failed version is always blacklisted and
        // its zip removed.
        blacklistVersion(context, cityName, version);

        SvgLog.TIME_FORMAT(TAG, "fallbackToLastWorking complete");
    }

    /**
     * Trims the city's OTA folder down to two zips, then installs version from that folder.
     */
    public static void installLatestCity(Context context, String city, String version, MapRequestListener listener) {
        SvgLog.TIME_FORMAT(TAG, "installLatestCity");
        SvgLog.TIME_FORMAT(TAG, "performHousekeeping");
        File otaFolder = getOtaFolder(context, city);

        ArrayList<String> filenames = new ArrayList<>();
        // list() returns null when the folder cannot be read, so fileList.length would then throw.
        // getOtaFolder tries to create the folder first.
        String[] fileList = otaFolder.list();
        SvgLog.TIME_FORMAT(TAG, "performHousekeeping cleaning up OTA zip files: [" +fileList.length + "]files");
        for (String fileName : fileList) {
            filenames.add(fileName);
        }
        // Housekeeping keeps only the first two files in the comparator's order and deletes the
        // rest. Folders holding two or fewer files are left untouched.
        if (filenames.size() > 2) {
            filenames.sort(new SearchComparator(9));
            // Index 2 onward is deleted. With five files, the entries at positions 2, 3 and 4 are
            // removed.
            for (Integer i = 2; i < filenames.size(); i++) {
                SvgLog.TIME_FORMAT(TAG, "performHousekeeping deleted file " + filenames.get(i));
                File fileToDelete = new File(otaFolder, filenames.get(i));
                fileToDelete.delete();
            }
        }
        SvgLog.TIME_FORMAT(TAG, "performHousekeeping OTA housekeeping complete");

        installCity(context, city, version, listener);
    }

    /**
     * Extracts version for city, requires network.json, map.svg and common.js to exist and each to
     * read at least 100 characters, then records it as the working map. Each failure falls back,
     * reports onFailed with its own reason and returns, so onComplete is called only on success.
     * listener may be null.
     */
    public static void installCity(Context context, String city, String version, MapRequestListener listener) {
        SvgLog.TIME_FORMAT(TAG, "installCity");

        extractFromZipToFolder(context, city, version);



        SvgLog.TIME_FORMAT(TAG, "validate expected files exist");

        // All three files must be present after extraction. Any one missing triggers a rollback to
        // the last working version and blacklists the version just tried.
        if (findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("network.json")) == null || findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("map.svg")) == null || findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("common.js")) == null) {

            SvgLog.LOG_BUFFER(TAG,"migration didn't find the 3 required files, fallback");

            fallbackToLastWorking(context, city, version);
            if (listener != null) {
                SvgLog.LOG_BUFFER(TAG, "notify migration failed");
                listener.onFailed("Files Don't Exist");
            }
            return;
        }
        SvgLog.TIME_FORMAT(TAG, "migration has produced 3 files correctly, continue");

        try {
            // Opening all three also proves they are readable; an IOException from any of them
            // takes the unreadable branch below.
            String jsFile = MapOtaManager.readCommonJs(context);
            String mapFile = MapOtaManager.readMapSvg(context);
            String netFile = MapOtaManager.readNetwork(context);

            // Each file must hold at least 100 characters. readStream appends a newline per line,
            // so a one-line file of 99 characters counts as 100.
            int threshold = 100;

            // A read method returns null only when its file is absent. The check above ensures all
            // three exist, so none of these lengths is taken on null.
            if (jsFile.length() < threshold || mapFile.length() < threshold || netFile.length() < threshold) {
                SvgLog.LOG_BUFFER(TAG,"migration failure found in file length check");

                fallbackToLastWorking(context, city, version);
                if (listener != null) {
                    SvgLog.LOG_BUFFER(TAG, "notify migration failed");
                    listener.onFailed("Files Aren't Valid");
                }
                return;
            }
            SvgLog.TIME_FORMAT(TAG, "migration found files to have sufficient length data in them");
        } catch (IOException e) {
            e.printStackTrace();
            SvgLog.LOG_BUFFER(TAG,"migration didn't produce 3 openable files, fallback");

            fallbackToLastWorking(context, city, version);
            if (listener != null) {
                SvgLog.LOG_BUFFER(TAG, "notify migration failed");
                listener.onFailed("Files Unreadable");
            }
            return;
        }

        SvgLog.TIME_FORMAT(TAG, "migration is complete");

        // The version is recorded as last working only after every check passes. A failed install
        // never replaces the version that fallback restores.
        setInstalledMap(context, city, version);
        // Clearing the available version marks the pending update as consumed.
        saveAvailableVersion(context, null);
        if (listener != null) {
            SvgLog.TIME_FORMAT(TAG, "notify migration complete");
            listener.onComplete();
        }
    }

    /**
     * First-run setup: when no map counts as installed, copies the first versioned bundle in the
     * assets to the ota root, extracts it and records it with no city.
     */
    public static void copyFromAssetsToFolder(Context context) {
        // When the feature flag is off, nothing is copied or extracted.
        if (!TransitHelper.sEnabled)
            return;
        SvgLog.TIME_FORMAT(TAG, "copyFromAssetsToFolder");

        // An installed map is left alone, so a newer bundle in the assets does not replace it
        // here.
        if (!MapOtaManager.isAMapInstalled(context)) {


            SvgLog.TIME_FORMAT(TAG, "no version info available, extracting existing bundle");
            String globalBundleName = null;
            SvgLog.TIME_FORMAT(TAG, "findAssetBundle");

            try {
                // Lists only the top level of the assets.
                String[] files = context.getAssets().list("");
                if (files != null && files.length > 0) {
                    for (String filename : files) {
                        File file = new File(filename);

                        SvgLog.TIME_FORMAT(TAG,"file found " + file.getName());

                        // The first asset name matching the version pattern is used, and later
                        // matches are ignored.
                        if (VersionParser.isValidVersion(file.getName())) {
                            SvgLog.TIME_FORMAT(TAG,"file matches pattern");
                            globalBundleName = file.getName();

                            break;
                        }


                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            SvgLog.TIME_FORMAT(TAG, "asset bundle = " + globalBundleName);

            if (globalBundleName == null) {
                SvgLog.LOG_BUFFER(TAG,"ASSET BUNDLE IS NULL. NO FILE AVAILABLE FOR OTA COPY");
                return;
            }
            SvgLog.TIME_FORMAT(TAG, "copyFileToStorage from assets");
            try {
                // A null city name selects the top-level OTA folder, so the bundle bundled in the
                // assets lands beside the per-city subfolders.
                copyFileToStorage(context, context.getAssets().open(globalBundleName), null, globalBundleName);
            } catch (Exception e) {
                SvgLog.LOG_BUFFER(TAG,"Exception thrown copying from assets");
                e.printStackTrace();
            }
            // Extraction and version saving still run after a failed copy. Extraction then finds
            // no OTA file and leaves the map folder empty.
            extractFromZipToFolder(context, null, globalBundleName);
            // The bundled bundle is recorded with a null active city, so getOtaFolder resolves it
            // to the root OTA folder on fallback.
            setInstalledMap(context, null, globalBundleName);

        } else {
            SvgLog.LOG_BUFFER(TAG, "bundle already extracted");
        }
    }

    /**
     * Copies every bundle shipped in the assets into the shared OTA folder, without installing
     * one, so a failed bundle can be replaced by a shipped one. Bundles already there are kept.
     */
    public static void copyBundlesFromAssets(Context context) {
        SvgLog.d(TAG, "copyBundlesFromAssets");
        try {
            String[] files = context.getAssets().list("");
            if (files == null) {
                return;
            }
            for (String filename : files) {
                // Only names that parse as a bundle version are copied; other assets are ignored.
                if (VersionParser.isValidVersion(filename)) {
                    // copyFileToStorage closes each asset stream. The catch sits outside the loop,
                    // so an IOException on one bundle stops the copy of those after it.
                    copyFileToStorage(context, context.getAssets().open(filename), null, filename);
                }
            }
        } catch (IOException e) {
            SvgLog.e(TAG, "Exception thrown copying bundles from assets");
            e.printStackTrace();
        }
    }

    /**
     * A failed mkdir is not reported, so callers get the path even when the folder could not be
     * made.
     */
    public static File getOtaFolder(Context context, String cityName) {
        // Null or empty city names fall back to the shared OTA root, which is where the asset
        // bundle is stored.
        if (cityName != null && cityName.length() > 0) {
            //        return the ota/<city> folder
            File otaFolderParent = context.getDir("ota", Context.MODE_PRIVATE);
            // The city name is joined straight into the path, so it must be a single path segment.
            File otaFolder = new File(otaFolderParent.getPath() + File.separator + cityName);

            // mkdir creates only this level. It works because the OTA root already exists through
            // getDir.
            if (!otaFolder.exists() && !otaFolder.isDirectory()) {
                otaFolder.mkdir();
            }
            return otaFolder;
        } else {
            return context.getDir("ota", Context.MODE_PRIVATE);
        }
    }

    /**
     * Records the downloaded bundle awaiting install, and null clears it. apply updates the
     * in-memory preferences at once and writes to disk later.
     */
    public static void saveAvailableVersion(Context context, String version) {
        SvgLog.TIME_FORMAT(TAG, "saveUpdateAvailableFlag ["+version+"]");
        SharedPreferences sharedPreferences = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("available_version", version);
        editor.apply();

    }

    /**
     * The bundle downloaded and waiting to be installed, or null when there is none.
     */
    public static String getAvailableVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE);
        return sharedPreferences.getString("available_version", null);
    }

    /**
     * The working version and the active city are written in one apply, so they change together.
     */
    public static void setInstalledMap(Context context, String cityName, String version) {
        SvgLog.TIME_FORMAT(TAG, "saveCurrentlyActiveVersion ["+version+"]");

        SharedPreferences sharedPreferences = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // This key is global rather than per city. A later install for any city replaces it.
        editor.putString("last_working_version", version);
        editor.putString("active_city", cityName);
        editor.apply();
    }

    /**
     * The newest non-blacklisted bundle name in the city's OTA folder, or null when none is left.
     * Every name in the folder is a candidate, subfolders included.
     */
    public static String getLatestVersionInFolder(Context context, String cityName) {
        String[] fileList = getListOfOtaBundlesAvailable(context, cityName);

        if (fileList.length > 0) {
            SvgLog.TIME_FORMAT(TAG, "getLatestVersionInFolder checking otas in folder with: [" +fileList.length + "]files");
            ArrayList<String> filenames = new ArrayList<>(Arrays.asList(fileList));
            // A blacklisted bundle that is back in the folder, e.g. copied again from the assets,
            // is never taken.
            filenames.remove(getBlacklistedVersion(context, cityName));
            if (filenames.isEmpty()) {
                return null;
            }

            // The newest bundle is taken as the first element in the comparator's order. Returns
            // null when the folder holds no files.
            filenames.sort(new SearchComparator(8));

            SvgLog.TIME_FORMAT(TAG, "getLatestVersionInFolder returning [" +filenames.get(0) + "] as latest");

            return filenames.get(0);

        }
        return null;
    }

    /**
     * All names in the folder, whatever they are; the caller decides which are bundles.
     */
    public static String[] getListOfOtaBundlesAvailable(Context context, String cityName) {
        SvgLog.TIME_FORMAT(TAG, "getListOfOtaBundlesAvailable");
        File otaFolder = getOtaFolder(context, cityName);
        SvgLog.TIME_FORMAT(TAG, "getListOfOtaBundlesAvailable otaFolder = "  + otaFolder.getPath());
        // getOtaFolder creates missing city folders, so this mostly guards against a path that
        // exists as a regular file.
        if (otaFolder.exists() && otaFolder.isDirectory()) {
            return otaFolder.list();
        }
        return new String[]{};
    }

    ///////////////////////////////////////
    ///////////////////////////////////////
    /// READ FROM FILESYSTEM
    ///////////////////////////////////////
    ///////////////////////////////////////
    ///////////////////////////////////////

    public static String readPackage(Context context) throws IOException {
        // Each read method here loads one named file from the flat map folder through readStream.
        // It returns null when the file is absent and throws when the file cannot be opened or
        // read.
        File packageData = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("package.json"));

        if (packageData != null && packageData.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load package [" + packageData.getAbsolutePath() + "] from storage");
            FileInputStream inputStream = new FileInputStream(packageData);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }

    public static String readMapSvg(Context context) throws IOException {
        File mapSVG = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("map.svg"));

        if (mapSVG != null && mapSVG.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load map [" + mapSVG.getAbsolutePath() + "] from storage");
            FileInputStream inputStream = new FileInputStream(mapSVG);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }

    public static String readNetwork(Context context) throws IOException {
        File mapNetwork = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("network.json"));

        if (mapNetwork != null && mapNetwork.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load network [" + mapNetwork.getAbsolutePath() + "] from storage");
            FileInputStream inputStream = new FileInputStream(mapNetwork);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }

    public static String readCommonJs(Context context) throws IOException {
        File commonJs = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("common.js"));

        if (commonJs != null && commonJs.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load js [" + commonJs.getAbsolutePath() + "] from storage");
            FileInputStream inputStream = new FileInputStream(commonJs);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }

    public static String readIcons(Context context) throws IOException {
        File icons = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("icons.json"));


        if (icons != null && icons.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load icons [" + icons.getAbsolutePath() + "] from storage");

            FileInputStream inputStream = new FileInputStream(icons);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }

    public static String readNetworkGroupings(Context context) throws IOException {
        File clusterGroups = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("networkGroupings.json"));


        if (clusterGroups != null && clusterGroups.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load clusterGroups [" + clusterGroups.getAbsolutePath() + "] from storage");

            FileInputStream inputStream = new FileInputStream(clusterGroups);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }

    public static String readBlocks(Context context) throws IOException {
        File clusterMetadata = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("blocks.json"));
        if (clusterMetadata != null && clusterMetadata.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load cluster metadata [" + clusterMetadata.getAbsolutePath() + "] from storage");

            FileInputStream inputStream = new FileInputStream(clusterMetadata);

            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }

    public static String readTranslations(Context context) throws IOException {
        
        File translations = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("translations.json"));
        if (translations != null && translations.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load translations [" + translations.getAbsolutePath() + "] from storage");

            FileInputStream inputStream = new FileInputStream(translations);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }

    public static String readPois(Context context) throws IOException {
        File pois = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("pois.json"));
        if (pois != null && pois.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load pois [" + pois.getAbsolutePath() + "] from storage");

            FileInputStream inputStream = new FileInputStream(pois);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }


        public static String readSmartzoom(Context context) throws IOException {
        File smartzoom = findFileInFolder(context.getDir("map", Context.MODE_PRIVATE), Pattern.compile("smartzoom.json"));
        if (smartzoom != null && smartzoom.exists()) {
            SvgLog.TIME_FORMAT(TAG, "load smartzoom [" + smartzoom.getAbsolutePath() + "] from storage");

            FileInputStream inputStream = new FileInputStream(smartzoom);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        }
        return null;
    }

    /**
     * Line endings are normalised to "\n", and a trailing newline is always added when there is at
     * least one line. An empty stream yields "". Text is decoded with the platform default
     * charset.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line).append("\n");
        }
        // Closing the reader also closes the caller's stream. The callers' later close() calls act
        // on an already-closed stream.
        bufferedReader.close();


        return stringBuilder.toString();
    }

    /**
     * These are the only file names extracted from a bundle. installCity further requires
     * common.js, map.svg and network.json.
     */
    public static final String[] requiredMapFiles = {"common.js", "map.svg", "network.json", "icons.json", "translations.json", "pois.json", "blocks.json", "networkGroupings.json", "package.json", "smartzoom.json"};

    /**
     * Returns the first direct child whose whole name matches the pattern. The order of listFiles
     * is unspecified, and subfolders are not searched.
     */
    public static File findFileInFolder(File folder, Pattern pattern) {
        SvgLog.TIME_FORMAT(TAG, "findFileInFolder [" + folder.getName() + "] pattern[" + pattern.pattern() + "]");
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    SvgLog.TIME_FORMAT(TAG, "check file [" + file.getName() + "] is file ["+ pattern.pattern() + "]? [" + pattern.matcher(file.getName()).matches() + "]");
                    // The patterns are built from plain file names, so "." matches any character:
                    // "map.svg" also matches "mapxsvg".
                    if (pattern.matcher(file.getName()).matches()) {
                        SvgLog.TIME_FORMAT(TAG, "Required file ["+ pattern.pattern() + "] found");

                        return file;
                    }
                }
            }
        } else {
            SvgLog.TIME_FORMAT(TAG, "received a folder that doesn't exist or is not a directory [" + folder.getName() + "]");
        }
        SvgLog.LOG_BUFFER(TAG, "Required file ["+ pattern.pattern() + "] not found");
        return null;
    }

    public static String getLastWorkingVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE);
        // Returns null until the first successful install or asset extraction.
        return sharedPreferences.getString("last_working_version", null);
    }

    public static String getBlacklistedVersion(Context context, String cityName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE);
        // Returns null when no version has been blacklisted for this city. A null city name is
        // looked up under the key "blacklist_version_null".
        return sharedPreferences.getString("blacklist_version_" + cityName, null);
    }

    /**
     * The wrapper URL override from the app preferences, or null when none is stored.
     */
    public static String getDebugWrapperUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MelvovioPreferences", Context.MODE_PRIVATE);
        String debugWrapperUrl = prefs.getString("debugWrapperUrl", null);

        SvgLog.TIME_FORMAT(TAG, "Retrieved debug wrapper URL: " + debugWrapperUrl);
        return debugWrapperUrl;
    }

    /**
     * The HTML comes from the debug URL when one is stored, otherwise from the chosen asset
     * template. common.js is then inlined, and the result is posted to the handler.
     */
    public static void loadWrapperIntoWebView(Context context, boolean isTrbl, TimedCallback timedCallback) {
        String debugWrapperUrl = getDebugWrapperUrl(context);
        String html = null;

        // Attempt to load from debug URL
        if (debugWrapperUrl != null && !debugWrapperUrl.isEmpty()) {
            SvgLog.TIME_FORMAT(TAG, "Loading HTML wrapper from debug URL: " + debugWrapperUrl);
            // This status text is shown as the wrapper source. It is replaced by the failure
            // message when the download throws.
            wrapperSource = "using remote url";
            try {
                // downloadString blocks until a response or a timeout. On the main thread Android
                // throws instead, which lands in the catch below and falls back to the assets.
                html = downloadString(debugWrapperUrl);
            } catch (Exception e) {
                wrapperSource = "Failed to load, fallback to assets, " + e.getMessage();
                SvgLog.LOG_BUFFER(TAG, "Failed to load HTML wrapper from debug URL. Falling back to assets.");
                e.printStackTrace();
            }
        }

        // Fallback to asset wrapper if html is null
        if (html == null) {
            SvgLog.TIME_FORMAT(TAG, "Loading HTML wrapper from assets");
            try {
                // wrapperSource starts as "" rather than null, so this branch runs only if
                // something set it to null.
                if (wrapperSource == null) {
                    wrapperSource = "assets";
                }
                AssetManager assetManager = context.getAssets();
                // The isTrbl flag selects which asset template is read.
                InputStream inputStream = isTrbl ? assetManager.open("svgwrapper.html") : assetManager.open("svgwrapperold.html");
                html = readStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (html != null) { // Load map functions javascript into webview
            String js = null;
            try {
                // common.js is read with the callback's target cast to Context, not with the
                // context argument, so the target must be a Context or the cast throws.
                // getInstance() only reaches a static method here.
                js = MapOtaManager.getInstance().readCommonJs((Context) timedCallback.target);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (js != null) {
                SvgLog.TIME_FORMAT("c", "js length = " + js.length());
                // js is the argument, not the format, so a "%" inside the script is inserted as it
                // stands.
                js = String.format("<script>%1$s</script>", js);
                // The common.js contents are inlined at the placeholder comment. Templates without
                // it are loaded without the map script.
                html = html.replace("<!--ScriptPlaceholder-->", js);
            }
            // source must be a TaskCallback whose value is a WeakReference to the web view; either
            // cast throws otherwise.
            TaskCallback callback = (TaskCallback) timedCallback.source;
            // This replacement is applied to the whole document, including the inlined script, so
            // every occurrence of the token becomes 10.0.
            html = html.replace("MAX_SCALE", "10.0");
            SvgLog.TIME_FORMAT("c", "html wrapper length = " + html.length());

            // The page is posted only while the web view is still referenced. Otherwise the built
            // HTML is dropped.
            if (((WeakReference) callback.value).get() != null) {
                // Elapsed time is logged from the start stamp that the callback carries in number.
                long end = System.currentTimeMillis();
                long start = timedCallback.number;
                SvgLog.TIME_FORMAT("c", "Start: " + start);
                SvgLog.TIME_FORMAT("c", "End: " + end);
                SvgLog.TIME_FORMAT("c", "Time: " + (end - start));
                String finalHtml = html;
                ((Handler) timedCallback.payload).post(new androidx.work.impl.d(4, timedCallback, finalHtml));
            } else {
                SvgLog.LOG_BUFFER("c", "html or webview null");
            }
        } else {
            SvgLog.LOG_BUFFER("c", "Failed to load HTML wrapper: Failed to load HTML wrapper");
        }
    }

    /**
     * Any non-success response is raised as an IOException, so the caller falls back to the
     * assets. A missing body yields "".
     */
    public static String downloadString(String url) throws IOException {
        // A new client per download, with 5-second connect and read limits, so an unreachable
        // debug URL falls back to the assets within seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5L, TimeUnit.SECONDS);
        builder.readTimeout(5L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();

        // try-with-resources closes the response, and with it the body, on both the return path
        // and the throw path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            ResponseBody responseBody = response.body();
            String body = responseBody != null ? responseBody.string() : "";
            return body;
        }
    }
}
