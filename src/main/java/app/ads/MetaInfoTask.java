/*
 * Runnable that passes a target and its ad meta info to d8_2.x for kind 0, or to d8_2.y otherwise.
 */
package app.ads;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.d8_2;

public final class MetaInfoTask implements Runnable {
	public final int kind;
	public final d8_2 target;
	public final AdMetaInfo info;

	public MetaInfoTask(d8_2 target, AdMetaInfo info, int kind) {
		this.kind = kind;
		this.target = target;
		this.info = info;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> d8_2.x(target, info);
			default -> d8_2.y(target, info);
		}
	}
}
