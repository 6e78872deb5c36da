package app.ads;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.util.LibraryLambdas;

import com.inmobi.media.Ac;
import com.inmobi.media.G9;

import java.util.Date;

/**
 * Runnable that performs one context-based action chosen by kind.
 */
public final class ContextTask implements Runnable {
	public final int kind;
	public final Context context;

	public ContextTask(Context context, int kind) {
		this.kind = kind;
		this.context = context;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0 -> Ac.b(context);
			case 1 -> Ac.d(context);
			case 2 -> G9.a(context);
			// Kinds 3 and 4 record the current time under the same key but in different preference
			// files, and skip the write when the context is null.
			case 3 -> {
				if (this.context != null) {
					// apply writes asynchronously, so a read immediately afterwards may not yet
					// see the value on disk.
					this.context.getSharedPreferences("h", Context.MODE_PRIVATE)
							.edit().putLong("LAST_CAMPAIGN_TIME", new Date().getTime()).apply();
				}
			}
			case 4 -> {
				if (this.context != null) {
					this.context.getSharedPreferences("z", Context.MODE_PRIVATE)
							.edit().putLong("LAST_CAMPAIGN_TIME", new Date().getTime()).apply();
				}
			}
			// Kinds 5 and above go to ProfileInstallerInitializer, with kind 5 calling b and every
			// other value calling a.
			// The profile installer's delayed install step (private to it), or its write.
			case 5 -> LibraryLambdas.run(ProfileInstallerInitializer.class, "lambda$installAfterDelay$1", null, context);
			default -> ProfileInstaller.writeProfile(context);
		}
	}
}
