/*
 * Runnable that passes a target and its ad meta info to o1_2.a for kind 0, or to o1_2.b otherwise.
 */
package app.ads;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.o1_2;

public final class InfoTask implements Runnable {
	public final int kind;
	public final o1_2 target;
	public final AdMetaInfo info;

	public InfoTask(o1_2 target, AdMetaInfo info, int kind) {
		this.kind = kind;
		this.target = target;
		this.info = info;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> o1_2.a(this.target, this.info);
			default -> o1_2.b(this.target, this.info);
		}
	}
}
