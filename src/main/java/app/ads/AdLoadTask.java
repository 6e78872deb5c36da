/*
 * Runnable that passes its stored target, flag, request and listener to a static method of f2_2
 * when run. Kind 0 calls b, and any other kind calls a.
 */
package app.ads;

import com.inmobi.media.J1_2;
import com.inmobi.media.L4_2;
import com.inmobi.media.f2_2;

public final class AdLoadTask implements Runnable {
	public final int kind;
	public final String target;
	public final boolean flag;
	public final L4_2 request;
	public final J1_2 listener;

	public AdLoadTask(String target, boolean flag, L4_2 request, J1_2 listener, int kind) {
		this.kind = kind;
		this.target = target;
		this.flag = flag;
		this.request = request;
		this.listener = listener;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> f2_2.b(target, flag, this.request, this.listener);
			default -> f2_2.a(target, flag, this.request, this.listener);
		}
	}
}
