/*
 * Pre-draw listener that returns c3_2.a for kind 0, or k_2.a otherwise. Under Android's contract
 * for this listener, returning false cancels the current drawing pass.
 */
package app.ads;

import android.view.ViewTreeObserver;

import com.inmobi.media.c3_2;
import com.vungle.ads.internal.k_2;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public final int kind;
	public final Object target;

	public PreDrawListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final boolean onPreDraw() {
		return switch (kind) {
			case 0 -> c3_2.a((c3_2) target);
			default -> k_2.a((k_2) target);
		};
	}
}
