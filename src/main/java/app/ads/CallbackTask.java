/*
 * Runnable that holds up to four objects and a flag. When run, it casts them to the argument types
 * of one of three static calls chosen by kind. A wrong type for the chosen kind fails with
 * ClassCastException only when run is called.
 */
package app.ads;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.w2_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.inmobi.media.J1_2;
import com.inmobi.media.L4_2;
import com.inmobi.media.f2_2;

import java.util.Map;

public final class CallbackTask implements Runnable {
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;
	public final Object fourth;
	public final boolean flag;

	/**
	 * The parameter order differs from the field order: second comes before first.
	 */
	public CallbackTask(Object second, Object first, boolean flag, Object third, Object fourth, int kind) {
		this.kind = kind;
		this.second = second;
		this.first = first;
		this.flag = flag;
		this.third = third;
		this.fourth = fourth;
	}

	/**
	 * Fixes kind at 2, so run takes the default branch.
	 */
	public CallbackTask(com.vungle.ads.internal.network.g first, String second, com.vungle.ads.internal.network.c third, String fourth, boolean flag) {
		kind = 2;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.flag = flag;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> {
				L4_2 request = (L4_2) this.third;
				J1_2 listener = (J1_2) this.fourth;
				// The string from second goes first and the map from first goes second.
				f2_2.a((String) second, (Map) this.first, this.flag, request, listener);
			}
			case 1 -> MaxFullscreenAdImpl.b_2.d((MaxFullscreenAdImpl.b_2) second, (MaxAd) this.first, this.flag, (w2_2) this.third, (MaxError) fourth);
			default -> com.vungle.ads.internal.network.g.c((com.vungle.ads.internal.network.g) this.first, (String) second,
					(com.vungle.ads.internal.network.c) this.third, (String) fourth, this.flag);
		}
	}
}
