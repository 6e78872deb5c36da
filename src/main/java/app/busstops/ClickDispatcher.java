/*
 * Click listener for advisory rows that remembers its row position and reports it to the adapter's
 * listener on tap.
 */
package app.busstops;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    public final int opcode;
    public final AdvisoryAdapter adapter;
    public final int position;

    public ClickDispatcher(AdvisoryAdapter advisoryAdapter, int i, int i2) {
        this.opcode = i2;
        this.adapter = advisoryAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // Every opcode, unknown ones included, ends in the same call, so the opcode never changes
        // the behaviour.
        switch (this.opcode) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                this.adapter.listener.onIndexChanged(this.position);
                return;
        }
    }
}
