/*
 * Dialog click listener that forwards a WebView JsResult, the dialog and the clicked button index
 * to one of three za handlers, picked by mode.
 */
package app.ads;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.za;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final JsResult result;

    public JsResultClickListener(JsResult jsResult, int i) {
        this.mode = i;
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 calls za.a and mode 1 calls za.b. Any other value falls through to za.c.
        switch (this.mode) {
            case 0:
                za.a(this.result, dialogInterface, i);
                return;
            case 1:
                za.b(this.result, dialogInterface, i);
                return;
            default:
                za.c(this.result, dialogInterface, i);
        }
    }
}
