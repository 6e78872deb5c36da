/*
 * Runnable that calls ia.b on the target for kind 0, or ia.a for any other kind.
 */
package app.ads;

import com.inmobi.media.ia;

public final class SessionTask implements Runnable {
	public final int kind;
	public final ia target;

	public SessionTask(ia target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> ia.b(target);
			default -> ia.a(target);
		}
	}
}
