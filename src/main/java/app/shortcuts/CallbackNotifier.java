/*
 * Passes the result of one map download to every DownloadCallback registered on a RemoteMapCache.
 * It runs as a Runnable posted to that cache's main handler. Kind 0 reports a failure for the URL;
 * any other kind reports success.
 */
package app.shortcuts;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

import logging.Logger2;

public final class CallbackNotifier implements Runnable {
    public final int kind;
    public final RemoteMapCache owner;
    public final String url;

    public CallbackNotifier(RemoteMapCache owner, String url, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        RemoteMapCache f = this.owner;
        switch (kind) {
            case 0:
                Iterator it = f.callbacks.iterator();
                while (it.hasNext()) {
                    DownloadCallback downloadCallback = (DownloadCallback) it.next();
                    downloadCallback.onFailure(url);
                }
                return;
            default:

                ArrayList<DownloadCallback> callbacks = f.callbacks;
                Logger2.debug("f", "no of callbacks = " + callbacks.size());
                for (final DownloadCallback callback : callbacks) {
                    // The file name is the URL's last path segment, the same name RemoteMapCache
                    // gives the cached file: a URL ending in /maps/metro.png yields metro.png.
                    callback.onSuccess(url, Uri.parse(url).getLastPathSegment());
                }
        }
    }
}
