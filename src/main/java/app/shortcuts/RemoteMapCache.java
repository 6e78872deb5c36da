/*
 * Downloads remote maps and records each one in two places: a file in the app cache directory,
 * named after the URL's last path segment, and a URL in the map_array set of the remote_maps
 * preferences. isCached reports a map only when both are present. When a download finishes, a
 * CallbackNotifier is posted to mainHandler to inform the shared callbacks list. On success the
 * URL is recorded first; on failure the file is deleted first. getInstance lazily creates one
 * shared instance.
 */
package app.shortcuts;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.tooltip.TooltipManager;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import app.network.HttpClientHolder;
import app.util.DisplayUtils;
import logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class RemoteMapCache {
    public static RemoteMapCache instance;
    public final OkHttpClient client = HttpClientHolder.client;
    public final ArrayList<DownloadCallback> callbacks = new ArrayList<>();
    /**
     * Bound to the looper of the thread that first constructs the instance, so callbacks run on
     * that thread.
     */
    public final Handler mainHandler = new Handler(Looper.myLooper());

    /**
     * Writes the stream to cacheDir/fileName only when no such file exists, so an existing file is
     * never overwritten. The input stream is closed on every normal path, including when the
     * activity is null.
     */
    public static void copyToCache(RemoteMapCache cache, FragmentActivity fragmentActivity, InputStream inputStream, String fileName) throws IOException {
        Logger2.debug("f", "copyFileToCache from stream");

        if (fragmentActivity != null) {
            File file = new File(fragmentActivity.getCacheDir(), fileName);
            if (!file.exists()) {
                OutputStream output = new FileOutputStream(file);
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int read = inputStream.read(buffer);
                while (read != -1) {
                    output.write(buffer, 0, read);
                    read = inputStream.read(buffer);
                }
                output.close();
                Logger2.debug("f", "copyFileToCache written to cache");
            }
            else {
                Logger2.debug("f", "copyFileToCache not written to cache, already exists");
            }
        }
        else {
            Logger2.error("f", "copyFileToCache null context");
        }
        inputStream.close();
    }

    public static void notifyFailed(RemoteMapCache cache, FragmentActivity fragmentActivity, String url, String reason) {
        Logger2.debug("f", "notifyFailed " + reason);
        // The file is deleted first, so isCached reports false for this URL after a failure.
        removeFromCache(fragmentActivity, url);
        cache.mainHandler.post(new CallbackNotifier(cache, url, 0));
    }

    public static void notifySuccess(RemoteMapCache cache, FragmentActivity fragmentActivity, String url) {
        Logger2.debug("f", "notifySuccess [" + url + "]");
        try {
            // The URL is recorded before the callbacks run, so a success listener that calls
            // isCached already finds the preference entry. If recording throws, no callback is
            // posted.
            addToPrefsCache(fragmentActivity, url);
            cache.mainHandler.post(new CallbackNotifier(cache, url, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addToPrefsCache(FragmentActivity fragmentActivity, String url) {
        Logger2.debug("f", "addToPrefsCache ".concat(url));
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("remote_maps", Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so it is copied and the copy is
        // written back.
        HashSet<String> stringSet = new HashSet<>(sharedPreferences.getStringSet("map_array", new HashSet<>()));
        if (!stringSet.contains(url)) {
            stringSet.add(url);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putStringSet("map_array", stringSet);
            edit.apply();
        }
    }

    public static RemoteMapCache getInstance() {
        if (instance == null) {
            instance = new RemoteMapCache();
        }
        return instance;
    }

    /**
     * For a URL ending in /maps/metro.png this needs the URL in map_array and cacheDir/metro.png
     * on disk. A URL with no path segment is never reported as cached.
     */
    public static boolean isCached(FragmentActivity fragmentActivity, String url) {
        boolean z = false;
        if (fragmentActivity.getSharedPreferences("remote_maps", Context.MODE_PRIVATE).getStringSet("map_array", new HashSet<>()).contains(url)) {
            String lastPathSegment = Uri.parse(url).getLastPathSegment();
            boolean cachedFileExists = false;
            if (lastPathSegment != null) {
                File file = new File(fragmentActivity.getCacheDir(), lastPathSegment);
                Logger2.debug("f", "cachedFileExists [" + lastPathSegment + "] exists? [" + file.exists() + "]");
                cachedFileExists = file.exists();
            }
            if (cachedFileExists) {
                z = true;
            }
        }
        return z;
    }

    /**
     * The URLs of the maps recorded as downloaded.
     */
    public final Set<String> getDownloadedMaps(Context context) {
        return context.getSharedPreferences("remote_maps", Context.MODE_PRIVATE).getStringSet("map_array", new HashSet<>());
    }

    /**
     * Only the file is deleted and the URL stays in map_array, so isCached turns false through the
     * file check alone.
     */
    public static void removeFromCache(FragmentActivity fragmentActivity, String url) {
        String lastPathSegment = Uri.parse(url).getLastPathSegment();
        com.google.android.material.datepicker.e.m("remove File from cache: ", lastPathSegment, "f");
        if (lastPathSegment != null) {
            File file = new File(fragmentActivity.getCacheDir(), lastPathSegment);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public final void download(FragmentActivity activity, String imageUrl) {
        Logger2.debug("f", "download " + imageUrl);

        Request.Builder builder = new Request.Builder();
        builder.url(imageUrl);
        // The request carries the app's user agent, and the enqueued TooltipManager handles the
        // response asynchronously.
        builder.header("User-Agent", DisplayUtils.getUserAgent(activity));
        Request okHttpRequest = builder.build();

        Call call = this.client.newCall(okHttpRequest);
        FirebasePerfOkHttpClient.enqueue(call, new TooltipManager(20, this, false, activity));
    }
}
