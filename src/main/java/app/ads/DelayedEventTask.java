/*
 * Runnable that forwards a target, a key-event callback, a delay, a flag and a config to Z_2.a.
 * Kind selects the cast applied to the callback.
 */
package app.ads;

import android.app.Activity;
import android.view.KeyEvent;

import com.inmobi.media.Ba;
import com.inmobi.media.ra;

public final class DelayedEventTask implements Runnable {
	public final int kind;
	public final com.inmobi.media.Z_2 target;
	public final KeyEvent.Callback callback;
	public final long delayMillis;
	public final boolean flag;
	public final ra config;

	public DelayedEventTask(com.inmobi.media.Z_2 target, KeyEvent.Callback callback, long delayMillis, boolean flag, ra config, int kind) {
		this.kind = kind;
		this.target = target;
		this.callback = callback;
		this.delayMillis = delayMillis;
		this.flag = flag;
		this.config = config;
	}

	@Override
	public final void run() {
		switch (kind) {
			// Casting to Ba here and to Activity below picks between two overloads of a at compile
			// time. A callback of the other type throws ClassCastException.
			case 0 -> com.inmobi.media.Z_2.a(target, (Ba) callback, delayMillis, this.flag, this.config);
			default ->
					com.inmobi.media.Z_2.a(target, (Activity) callback, delayMillis, this.flag, this.config);
		}
	}
}
