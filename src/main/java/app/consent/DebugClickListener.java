/*
 * Maps a numeric action to one click behaviour. Action 0 leaves city selection for the skip-trial
 * step, 1 pops the onboarding back stack and 2 to 5 drive the map navigator. Actions 6 to 12
 * consume purchases by product id, 13 to 28 flip logging, analytics, remote config and diagnostic
 * switches, and any other value overrides the locale. Each click runs only the branch for its
 * action. Nothing is kept in the listener between clicks; only the static and singleton state that
 * some branches change persists.
 */
package app.consent;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.MapNavigator;
import com.melvovio.isubway.onboarding.OnboardingManager;

import app.ads2.AdLog;
import app.config.RemoteConfig;
import app.core.AppContext;
import app.debug.AboutFragment;
import app.debug.SettingsFragment;
import app.flags.DebugFlags;
import app.health.HealthCheckClient;
import app.healthcheck.HealthCheckSender;
import app.localization.Localization;
import app.logging.Logger2;
import app.core.Analytics;
import app.journey2.AppLogger;
import app.session2.BusyClickListener;
import app.subscription.NotificationChannelManager;
import app.subscription2.SubscriptionManager;
import app.service.TaskCallback;

import java.util.Locale;
import java.util.concurrent.Executors;

/** Click handler whose behaviour is chosen by {@code action}: onboarding, navigation and debug switches. */
public final class DebugClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; values outside 0 to 28, negatives included, reach the locale override
     * at the end of the chain.
     */
    public final int action;

    public DebugClickListener(int i) {
        this.action = i;
    }

    /**
     * The step argument is not stored; instances built this way always pop the onboarding back
     * stack.
     */
    public DebugClickListener(WebPageFragment onboardingStep) {
        this.action = 1;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            AnalyticsManager.getInstance().logEvent("Welcome_CitySelect_PickDifferent");
            // Action 0 logs the pick-different event before moving onboarding to the skip-trial
            // step.
            OnboardingManager.getInstance().showSkipTrialStep();
        } else if (i == 1) {
            // Action 1 works on the onboarding manager's fragmentManager directly rather than
            // through the map navigator.
            OnboardingManager onboardingManager = OnboardingManager.getInstance();
            onboardingManager.getClass();
            // popBackStackImmediate throws IllegalStateException once the state has been saved, so
            // failures are logged instead of ending the click with a crash.
            try {
                onboardingManager.fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                Logger2.error("OnboardingManager", e.getLocalizedMessage());
            }
        } else if (i == 2) {
            // Actions 2 to 5 and 28 read the navigator from Analytics.instance at click time, so
            // that instance must exist by then; only a missing route sheet is tolerated.
            BottomSheetBehavior bottomSheetBehavior = Analytics.instance.navigator.routeSheet;
            if (bottomSheetBehavior != null) {
                // 3 is BottomSheetBehavior.STATE_EXPANDED; nothing happens while the navigator has
                // no route sheet.
                bottomSheetBehavior.setState(3);
            }
        } else if (i == 3) {
            MapNavigator mapNavigator = Analytics.instance.navigator;
            Bundle bundle = new Bundle();
            // Settings here and About at action 4 are pushed the same way, with an empty argument
            // Bundle and the same four push animations; only the fragment and its name string
            // differ.
            SettingsFragment settingsFragment = new SettingsFragment();
            settingsFragment.setArguments(bundle);
            mapNavigator.replaceFragment(settingsFragment, 3, "preferences", true, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, null);
        } else if (i != 4) {
            if (i != 5) {
                if (i != 6) {
                    if (i != 7) {
                        if (i != 8) {
                            if (i != 9) {
                                if (i != 10) {
                                    if (i != 11) {
                                        if (i != 12) {
                                            if (i != 13) {
                                                if (i != 14) {
                                                    if (i != 15) {
                                                        if (i != 16) {
                                                            if (i != 17) {
                                                                if (i != 18) {
                                                                    if (i != 19) {
                                                                        if (i != 20) {
                                                                            if (i != 21) {
                                                                                if (i != 22) {
                                                                                    if (i != 23) {
                                                                                        if (i != 24) {
                                                                                            if (i != 25) {
                                                                                                if (i != 26) {
                                                                                                    if (i != 27) {
                                                                                                        if (i != 28) {
                                                                                                            // Fallback for every action outside 0 to 28: the
                                                                                                            // override becomes the three-letter ISO 639-2 code
                                                                                                            // of the default locale, e.g. "eng" for English, and
                                                                                                            // the same code is logged first.
                                                                                                            Localization localization = Localization.getInstance();
                                                                                                            localization.getClass();
                                                                                                            Logger2.debug("m", "setFakeLocale " + Locale.getDefault().getISO3Language());
                                                                                                            localization.localeOverride = Locale.getDefault().getISO3Language();
                                                                                                        } else {
                                                                                                            MapNavigator mapNavigator2 = Analytics.instance.navigator;
                                                                                                            // Action 28 passes false to lockLeftDrawer on the
                                                                                                            // navigator.
                                                                                                            mapNavigator2.lockLeftDrawer(false);
                                                                                                        }
                                                                                                    } else {
                                                                                                        // Action 27 throws on purpose. Nothing catches it,
                                                                                                        // so the exception leaves onClick on the main thread
                                                                                                        // and the process stops.
                                                                                                        throw new RuntimeException("Test Crash");
                                                                                                    }
                                                                                                } else {
                                                                                                    int i5 = DebugFlags.mode;
                                                                                                    // Action 26 installs StrictMode for the calling
                                                                                                    // thread, the main thread for a click. It reports
                                                                                                    // disk reads, disk writes and network access to the
                                                                                                    // log, and adds a VM policy that logs leaked SQLite
                                                                                                    // and closable objects. The policies stay until
                                                                                                    // replaced.
                                                                                                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
                                                                                                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build());
                                                                                                }
                                                                                            } else {
                                                                                                // Action 25 sets the static debug-logging flag; no
                                                                                                // branch here clears it.
                                                                                                Logger2.debugLogging = true;
                                                                                            }
                                                                                        } else {
                                                                                            Object taskCallback = FirebaseMessaging.k;
                                                                                            FirebaseMessaging firebaseMessaging;
                                                                                            synchronized (FirebaseMessaging.class) {
                                                                                                // Action 24 gets the FirebaseMessaging instance for
                                                                                                // the application context while holding the class
                                                                                                // lock.
                                                                                                firebaseMessaging = FirebaseMessaging.getInstance(AppContext.getContext());
                                                                                            }
                                                                                            // With a null e() result only a completed task is
                                                                                            // created. Otherwise the work runs on a new
                                                                                            // single-thread executor with a Firebase messaging
                                                                                            // I/O thread name, and the click returns without
                                                                                            // waiting on the task.
                                                                                            if (firebaseMessaging.e() == null) {
                                                                                                Tasks.forResult(null);
                                                                                            } else {
                                                                                                // The completion source is handed to
                                                                                                // BusyClickListener together with the messaging
                                                                                                // instance, so the task is completed from the
                                                                                                // executor thread.
                                                                                                TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                                                                                                Executors.newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging-Network-Io")).execute(new BusyClickListener(firebaseMessaging, taskCompletionSource, 0));
                                                                                                taskCompletionSource.getTask();
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        NotificationChannelManager notificationChannelManager = NotificationChannelManager.getInstance();
                                                                                        notificationChannelManager.getClass();
                                                                                        // Action 23 logs under the channel manager's tag and
                                                                                        // sets the static AppLogger flag.
                                                                                        Logger2.debug(NotificationChannelManager.TAG, "enableLogging");
                                                                                        notificationChannelManager.service.getClass();
                                                                                        AppLogger.loggingEnabled = true;
                                                                                    }
                                                                                } else {
                                                                                    HealthCheckClient healthCheckClient = HealthCheckClient.getInstance();
                                                                                    healthCheckClient.getClass();
                                                                                    Logger2.debug("a", "sendForcedHealthcheckRequest");
                                                                                    // Action 22 logs the forced request, then sends a
                                                                                    // health check through the HealthCheckSender
                                                                                    // singleton.
                                                                                    HealthCheckSender.getInstance().send();
                                                                                }
                                                                            } else {
                                                                                // Action 21 switches the analytics singleton into
                                                                                // debug mode.
                                                                                AnalyticsManager.getInstance().enableDebug();
                                                                            }
                                                                        } else {
                                                                            // Action 20 turns on verbose logging through a
                                                                            // static flag.
                                                                            Logger2.verbose = true;
                                                                        }
                                                                    } else {
                                                                        // Action 19 sets the feature_test user property to
                                                                        // false and asks remote config to refresh; action 18
                                                                        // does the same with true.
                                                                        AnalyticsManager.getInstance().updateUserProperty("feature_test", "false");
                                                                        // The refresh is requested only after the property
                                                                        // update, so the new value is already set when it
                                                                        // starts.
                                                                        RemoteConfig.getInstance().refresh();
                                                                    }
                                                                } else {
                                                                    AnalyticsManager.getInstance().updateUserProperty("feature_test", "true");
                                                                    RemoteConfig.getInstance().refresh();
                                                                }
                                                            } else {
                                                                // Action 17 inverts the static feature-test flag, so
                                                                // two clicks restore the previous value.
                                                                RemoteConfig.featureTest = !RemoteConfig.featureTest;
                                                            }
                                                        } else {
                                                            // Action 16 only refreshes remote config.
                                                            RemoteConfig.getInstance().refresh();
                                                        }
                                                    } else {
                                                        // Action 15 logs both warning events, interstitial
                                                        // first.
                                                        AnalyticsManager.getInstance().logEvent("WARNING_mopub_interstitial_id_null");
                                                        AnalyticsManager.getInstance().logEvent("WARNING_mopub_banner_id_null");
                                                    }
                                                } else {
                                                    // Action 14 stops ad logging to logcat; action 13
                                                    // logs the test-mode message first and then does the
                                                    // same.
                                                    AdLog.logToLogcat = false;
                                                }
                                            } else {
                                                AdLog.debug("p", "setTestMode [null]");
                                                AdLog.logToLogcat = false;
                                            }
                                        } else {
                                            // Actions 6 to 12 each consume one product id through
                                            // SubscriptionManager: 6 remove_ads, 7 first_last, 8
                                            // tube_exits, 9 lifetime_saver, 10
                                            // discount_lifetime_saver, 11 lifetime_subscription,
                                            // 12 lifetime_migrated.
                                            SubscriptionManager.getInstance().consume("lifetime_migrated");
                                        }
                                    } else {
                                        SubscriptionManager.getInstance().consume("lifetime_subscription");
                                    }
                                } else {
                                    SubscriptionManager.getInstance().consume("discount_lifetime_saver");
                                }
                            } else {
                                SubscriptionManager.getInstance().consume("lifetime_saver");
                            }
                        } else {
                            SubscriptionManager.getInstance().consume("tube_exits");
                        }
                    } else {
                        SubscriptionManager.getInstance().consume("first_last");
                    }
                } else {
                    SubscriptionManager.getInstance().consume("remove_ads");
                }
            } else {
                String str2 = AboutFragment.TAG;
                MapNavigator mapNavigator3 = Analytics.instance.navigator;
                // Action 5 goes back through the navigator's own popBackStackSafely.
                mapNavigator3.popBackStackSafely();
            }
        } else {
            MapNavigator mapNavigator4 = Analytics.instance.navigator;
            String str3 = AboutFragment.TAG;
            Bundle bundle2 = new Bundle();
            AboutFragment aboutFragment = new AboutFragment();
            aboutFragment.setArguments(bundle2);
            // Action 4 shows About with the same replaceFragment arguments as Settings apart from
            // the fragment and the "aboutUs" name.
            mapNavigator4.replaceFragment(aboutFragment, 3, "aboutUs", true, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, null);
        }
    }
}
