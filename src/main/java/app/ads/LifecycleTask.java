/*
 * Runnable that calls b on the target for kind 0, d for kind 1, and a for any other kind.
 */
package app.ads;

import com.inmobi.media.b7_2;

public final class LifecycleTask implements Runnable {
	public final int kind;
	public final b7_2 target;

	public LifecycleTask(b7_2 target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> b7_2.b(target);
			case 1 ->b7_2.d(target);
			default -> b7_2.a(target);
		}
	}
}
