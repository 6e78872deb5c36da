/*
 * One-shot layout listener that counts an advisory row's heading and body lines once the body has
 * a size. It caches the total per label index in the adapter's heightCache and toggles the more
 * control against maxLinesBase.
 */
package app.busstops;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.Map;

import app.advisory.LabelSpec;

public final class LabelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AdvisoryViewHolder itemHolder;
    public final AdvisoryAdapter adapter;
    public final LabelSpec label;
    public final int labelIndex;

    public LabelLayoutListener(
        AdvisoryViewHolder itemHolder,
        AdvisoryAdapter advisoryAdapter,
        LabelSpec labelSpec,
        int labelIndex
    ) {
        this.itemHolder = itemHolder;
        this.adapter = advisoryAdapter;
        this.label = labelSpec;
        this.labelIndex = labelIndex;
    }

    @Override
    public final void onGlobalLayout() {
        TextView bodyView = this.itemHolder.bodyView;
        // Before layout the body is 0 by 0 and lines cannot be counted, so those passes are
        // ignored and the listener stays attached.
        if (bodyView.getWidth() != 0 && bodyView.getHeight() != 0) {
            int headingLines = AdvisoryAdapter.countLines(this.itemHolder.headingView, this.label.title);
            int bodyLines = AdvisoryAdapter.countLines(bodyView, this.label.text);
            Map heightCache = this.adapter.heightCache;
            // Example: 2 heading lines plus 4 body lines give 6, so the control shows with
            // maxLinesBase 5 and is hidden with 6.
            int totalLines = bodyLines + headingLines;
            heightCache.put(this.labelIndex, totalLines);
            // Show the "more" control only when the text exceeds the adapter's limit
            if (totalLines > this.adapter.maxLinesBase) {
                this.itemHolder.moreView.setVisibility(View.VISIBLE);
            } else {
                this.itemHolder.moreView.setVisibility(View.GONE);
            }
            // Removal happens only after a measured pass, so the count is cached once per
            // attachment.
            bodyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
