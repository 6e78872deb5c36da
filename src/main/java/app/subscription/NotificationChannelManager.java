/*
 * Coordinates notification setup around the in-app notification hub. A lazily created singleton
 * wraps InAppNotificationHub, registers the app's notification group and channel with Android, and
 * saves the current server URL to preferences before asking PushManager for a token. executeIntent
 * consumes the public actionPending flag: after something sets it, the next call closes open
 * dialogs, search and drawers on the map navigator, then hands the pending action to the hub. Two
 * getters read diagnostic values from the "firebasecounters" preferences.
 */
package app.subscription;

import app.util.AppStartupHelperKt;

import app.journey2.AppLogger;

import app.push.InAppNotificationHub;
import app.push.PushManager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import app.city.TransitHelper;

import com.melvovio.isubway.R;
import com.melvovio.isubway.app.MapNavigator;

import registration.RegistrationTask;

import app.map2.EnvironmentHolder;

import logging.Logger2;

import app.core.Analytics;

import java.util.Calendar;

public final class NotificationChannelManager {
    public static NotificationChannelManager instance = null;
    public InAppNotificationHub service = null;
    /**
     * While true, the next executeIntent call performs the pending action; that call resets it.
     */
    public boolean actionPending = false;

    public static final String TAG = InAppNotificationHub.class.getSimpleName();

    /**
     * Creates the instance once and binds it to the hub's singleton. Later calls reuse it while it
     * stays non-null.
     */
    public static NotificationChannelManager getInstance() {
        if (instance == null) {
            NotificationChannelManager manager = new NotificationChannelManager();
            manager.actionPending = false;
            manager.service = InAppNotificationHub.getInstance();
            instance = manager;
        }
        return instance;
    }

    /**
     * Needs an API level that has NotificationChannel. Does nothing when the system service is
     * unavailable.
     */
    public static void createNotificationChannels(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        String id = context.getString(R.string.notification_group_id);
        String name = context.getString(R.string.notification_group_name);
        String name2 = context.getString(R.string.notification_channel_name);
        String description = context.getString(R.string.notification_channel_description);
        NotificationChannel channel = new NotificationChannel(context.getString(R.string.notification_channel_id), name2, 3);
        channel.setDescription(description);
        channel.setGroup(id);
        if (manager != null) {
            // The group is created before the channel, which was assigned to that group id above.
            manager.createNotificationChannelGroup(new NotificationChannelGroup(id, name));
            Logger2.log(NotificationChannelManager.TAG, "group [" + name + "] created");
            manager.createNotificationChannel(channel);
            Logger2.log(NotificationChannelManager.TAG, "channel [" + channel.getName() + "] created");
        }
    }

    public final void executeIntent(Activity activity) {
        Logger2.log(TAG, "executeIntent actionPending[" + actionPending + "]");
        if (this.actionPending) {
            // Cleared first, so a repeated call does nothing until the flag is set again.
            actionPending = false;
            // Expects Analytics.instance and its navigator to be set; otherwise this throws
            // NullPointerException.
            MapNavigator navigator = Analytics.instance.navigator;
            Logger2.log("h", "closeAll");
            navigator.dismissDialogIfTop("subscriptionDialog");
            navigator.dismissDialogIfTop("notificationFailure");
            // Pops the back stack only when its top entry is named "search", so other screens stay
            // open.
            if ("search".equals(navigator.topBackStackName())) {
                Logger2.log("h", "closeSearch");
                navigator.popBackStackSafely();
            }
            navigator.closeRightDrawer();
            DrawerLayout drawerLayout = navigator.drawerLayout;
            // Unlocks the left drawer, closes it, then unlocks the right one, but only when a
            // layout exists and the left drawer is open.
            if (drawerLayout != null && drawerLayout.isDrawerOpen(navigator.leftDrawerView)) {
                navigator.lockLeftDrawer(false);
                navigator.drawerLayout.closeDrawer(navigator.leftDrawerView);
                navigator.setRightDrawerLocked(false);
            }
            // Runs only after the screen is cleared, so the hub's action starts from the map.
            service.handlePendingAction(activity);
        }
    }

    public final String getLastCheckTime(FragmentActivity activity) {
        // Calling getClass on a null service throws NullPointerException, so this method needs the
        // hub to be set.
        service.getClass();
        final Calendar calendar = Calendar.getInstance();
        PushManager.getInstance().getClass();
        // A missing "last_check" value reads as 0, which formats as the epoch start in the
        // device's time zone.
        calendar.setTimeInMillis(activity.getSharedPreferences("firebasecounters", 0).getLong("last_check", 0L));
        return calendar.getTime().toString();
    }

    public final String getNotificationTestSetting(FragmentActivity activity) {
        service.getClass();
        PushManager.getInstance().getClass();
        // Returns "notset" when the key has never been written.
        return activity.getSharedPreferences("firebasecounters", 0).getString("notification_test_enabled", "notset");
    }
    /**
     * A null context returns right away. Otherwise the URL is always saved, but a token is
     * requested only when TransitHelper reports an active city.
     */
    public final void register(Context context) {
        Logger2.log(TAG, "register");
        if (context == null) {
            return;
        }
        Logger2.log(TAG, "register set url to [" + EnvironmentHolder.getUrl(context) + "]");
        String url = EnvironmentHolder.getUrl(context);
        InAppNotificationHub hub = this.service;
        hub.getClass();
        AppStartupHelperKt.saveStringPref(context, "url", url);
        TransitHelper.getInstance().getClass();
        if (TransitHelper.getActiveCity(context) != null) {
            PushManager pushManager = (PushManager) hub.pushManager;
            pushManager.getClass();
            AppLogger.log("T4.c", "checkRegistration");
            // Token fetching is asynchronous: the RegistrationTask holding the push manager and
            // context is handed over to run with the token.
            PushManager.fetchToken(new RegistrationTask(3, pushManager, context));
        } else {
            Logger2.log(TAG, "register skip due to inactive city");
        }
    }

    /**
     * Saves the same URL preference as register but never requests a token.
     */
    public final void updateRegisterUrl(FragmentActivity activity) {
        Logger2.log(TAG, "updateRegisterUrl");
        final String url = EnvironmentHolder.getUrl(activity);
        service.getClass();
        AppStartupHelperKt.saveStringPref(activity, "url", url);
    }
}
