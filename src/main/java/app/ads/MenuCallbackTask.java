/*
 * Implements MenuCallback. When a menu is ready, it forwards the target, the holder, the menu and
 * the list to ca.a for kind 0, or to ca.b for any other kind.
 */
package app.ads;

import app.menu.MenuCallback;
import app.menu.MenuData;

import com.inmobi.media.X9;
import com.inmobi.media.ca;

import java.util.List;

public final class MenuCallbackTask implements MenuCallback {
	public final int kind;
	public final ca target;
	public final X9 holder;

	public MenuCallbackTask(ca target, X9 holder, int kind) {
		this.kind = kind;
		this.target = target;
		this.holder = holder;
	}

	@Override
	public final void onMenuReady(MenuData menu, List list) {
		switch (kind) {
			case 0 -> ca.a(target, holder, menu, list);
			default ->ca.b(target, holder, menu, list);
		}
	}
}
