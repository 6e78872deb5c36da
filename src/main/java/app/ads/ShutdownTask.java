/*
 * Runnable that calls s8_2.b on the target for kind 0, or s8_2.a for any other kind.
 */
package app.ads;

import com.inmobi.media.s8_2;

public final class ShutdownTask implements Runnable {
	public final int kind;
	public final s8_2 target;

	public ShutdownTask(s8_2 target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> s8_2.b(target);
			default -> s8_2.a(target);
		}
	}
}
