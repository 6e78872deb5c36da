/*
 * Runnable that passes a stored byte and a target to a static method. Kind 0 casts the target to
 * fc, and any other kind casts it to m0_2.
 */
package app.ads;

import com.inmobi.media.fc;
import com.inmobi.media.m0_2;

public final class ByteTask implements Runnable {
	public final int kind;
	public final Object target;
	public final byte value;

	public ByteTask(Object target, byte value, int kind) {
		this.kind = kind;
		this.target = target;
		this.value = value;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> fc.a((fc) target, this.value);
			default -> com.inmobi.media.l0_2.a((m0_2) target, this.value);
		}
	}
}
