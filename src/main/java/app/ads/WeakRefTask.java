/*
 * Runnable that passes a target and a weak reference to A0_2.b for kind 0, or to A0_2.a otherwise.
 * The reference is handed on as is and not dereferenced here.
 */
package app.ads;

import com.inmobi.media.A0_2;
import com.inmobi.media.C0;

import java.lang.ref.WeakReference;

public final class WeakRefTask implements Runnable {
	public final int kind;
	public final C0 target;
	public final WeakReference reference;

	public WeakRefTask(C0 target, WeakReference reference, int kind) {
		this.kind = kind;
		this.target = target;
		this.reference = reference;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> A0_2.b(this.target, this.reference);
			default -> A0_2.a(this.target, this.reference);
		}
	}
}
