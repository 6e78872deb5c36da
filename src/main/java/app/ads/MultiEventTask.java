/*
 * Runnable that stores three objects and a flag, then on run casts them for one of twelve handlers
 * chosen by kind. The handlers cover a listener call, a fragment shared-element step, a map load,
 * six ad listener calls, an event service call, a crash report event and a presenter error. The
 * argument types each handler needs are checked only when run is called.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;

import androidx.collection.ArrayMap;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.FragmentTransition;
import androidx.fragment.app.SpecialEffectsController;

import app.bundle.SvgLog;
import app.bundle.MapOtaManager;
import app.bundle.TimedCallback;

import com.applovin.impl.l1_2;
import com.applovin.impl.l2_2;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.metadata.EventMetadata;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.inmobi.media.h8_2;
import com.inmobi.media.j8_2;
import com.inmobi.media.s8_2;
import com.vungle.ads.VungleError;

import app.service.TaskCallback;

import java.util.Map;

public final class MultiEventTask implements Runnable {
	public final int kind;
	public final Object first;
	public final boolean flag;
	public final Object second;
	public final Object third;

	/**
	 * Fixes kind at 0 and, unlike the other constructors, takes the types that branch casts to.
	 */
	public MultiEventTask(j8_2 first, boolean flag,
						  h8_2 second, s8_2 third) {
		kind = 0;
		this.first = first;
		this.flag = flag;
		this.second = second;
		this.third = third;
	}

	/**
	 * The three general constructors differ only in where flag sits among the parameters. Callers
	 * must pass objects in the slot order that their kind's branch reads.
	 */
	public MultiEventTask(Object first, Object second, Object third, boolean flag, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
		this.flag = flag;
	}

	public MultiEventTask(Object first, Object second, boolean flag, Object third, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.flag = flag;
		this.third = third;
	}

	public MultiEventTask(boolean flag, Object first, Object second,
							Object third, int kind) {
		this.kind = kind;
		this.flag = flag;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> {
				h8_2 listener = (h8_2) second;
				s8_2 session = (s8_2) third;
				h8_2.a((j8_2) first, flag, listener, session);

			}
			case 1 -> {
				ArrayMap hashMap = (ArrayMap) this.third;
				// Starts the shared-element transition between the two operations' fragments,
				// using the map in third. The last argument is passed as false.
				FragmentTransition.callSharedElementStartEnd(((SpecialEffectsController.Operation) first).getFragment(), ((SpecialEffectsController.Operation) second).getFragment(), flag, hashMap, false);

			}


			case 2 -> {
				Handler handler = (Handler) this.third;
				TaskCallback callback = (TaskCallback) first;
				// Read before the load starts, so TimedCallback receives the time the request
				// began.
				long currentTimeMillis = System.currentTimeMillis();

				Context context = (Context) second;
				// With a null context nothing is loaded and the callback is never passed on.
				if (context != null) {
					try {
						MapOtaManager mapOtaManager = MapOtaManager.getInstance();
						TimedCallback timedCallback = new TimedCallback(callback, context, currentTimeMillis, handler);
						mapOtaManager.getClass();
						MapOtaManager.loadWrapperIntoWebView(context, flag, timedCallback);
					} catch (Exception e) {
						SvgLog.log("c", "Error loading map e = " + e.getMessage());
						e.printStackTrace();
					}
				}


			}
			case 3 -> {
				String s = (String) second;
				// Kinds 3 to 8 each call an l2_2 method with flag first, then the listener from
				// first, then the values from second and third.
				l2_2.i(this.flag, (MaxAdListener) this.first, s, (MaxError) this.third);

			}
			case 4 -> {
				MaxAd ad = (MaxAd) this.third;
				l2_2.J(this.flag, (MaxNativeAdListener) this.first, (MaxNativeAdView) second,
						ad);

			}
			case 5 -> {
				MaxAd maxAd = (MaxAd) second;
				l2_2.y(this.flag, (MaxRewardedAdListener) this.first, maxAd,
						(MaxReward) this.third);

			}
			case 6 -> {
				String s = (String) second;
				l2_2.m(this.flag, (MaxNativeAdListener) this.first, s, (MaxError) this.third);

			}
			case 7 -> {
				MaxAd ad = (MaxAd) second;
				MaxAd expiredAd = (MaxAd) this.third;
				l2_2.v(this.flag, (MaxAdExpirationListener) this.first, ad,
						expiredAd);

			}
			case 8 -> {
				MaxAd ad = (MaxAd) second;
				l2_2.l(this.flag, (MaxAdListener) this.first, ad, (MaxError) this.third);

			}
			// Kind 9 passes the event service, the l1_2 value, the map and the flag to
			// EventServiceImpl.a.
			case 9 -> EventServiceImpl.a((EventServiceImpl) this.first, (l1_2) second, (Map) this.third, this.flag);

			case 10 -> {
				EventMetadata metadata = (EventMetadata) this.third;
				// Kind 10 passes the coordinator, the session event and its metadata, with the
				// flag, to SessionReportingCoordinator.a.
				SessionReportingCoordinator.a((SessionReportingCoordinator) this.first, (CrashlyticsReport.Session.Event) second,
						metadata, this.flag);

			}
			// Every kind above 10 takes this presenter error path.
			default -> com.vungle.ads.internal.presenter.f.f((com.vungle.ads.internal.presenter.f) this.first, (VungleError) second,
					this.flag, (String) this.third);

		}
	}
}
