package app.ads;

import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.FragmentTransition;
import android.view.View;

import com.inmobi.media.s2_2;

import java.util.ArrayList;

/**
 * Runnable that hands the stored list to a consumer chosen by kind.
 */
public final class ListTask implements Runnable {
	public final int kind;
	public final ArrayList items;

	public ListTask(ArrayList items, int kind) {
		this.kind = kind;
		this.items = items;
	}

	@Override
	public final void run() {
		// Kind 0 passes it to s2_2.a; any other kind hides the views, the fragment library's step.
		switch (kind) {
			case 0 -> s2_2.a(this.items);
			default -> FragmentTransition.setViewVisibility(items, View.INVISIBLE);
		}
	}
}
