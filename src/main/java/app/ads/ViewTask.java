/*
 * Runnable that calls B on the target for kind 0, C for kind 1, and z for any other kind.
 */
package app.ads;

import com.inmobi.media.d8_2;

public final class ViewTask implements Runnable {
	public final int kind;
	public final d8_2 target;

	public ViewTask(d8_2 target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> d8_2.B(target);
			case 1 -> d8_2.C(target);
			default -> d8_2.z(target);
		}
	}
}
