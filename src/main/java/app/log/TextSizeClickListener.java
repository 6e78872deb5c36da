package app.log;

import android.view.View;
import android.widget.TextView;

/**
 * One listener class serves both text size buttons, and mode picks the direction.
 */
public final class TextSizeClickListener implements View.OnClickListener {

	public final LogViewerFragment target;
	public final TextView textView;
	public final int mode;

	public TextSizeClickListener(LogViewerFragment target, TextView textView, int mode) {
		this.mode = mode;
		this.target = target;
		this.textView = textView;
	}

	@Override
	public final void onClick(View v) {
		// Mode 0 enlarges the text; any other mode shrinks it while it stays above the minimum.
		switch (mode) {
			case 0: {
				target.textSize += 2;
				textView.setTextSize(target.textSize);
				break;
			}
			default: {
				// Keeps the size from dropping below 2, for example 3 stays 3 and 5 becomes 3.
				if (target.textSize > 3) {
					target.textSize -= 2;
					textView.setTextSize(target.textSize);
				}
				break;
			}
		}
	}
}
