/*
 * Carries one boolean result to a target chosen by an integer mode, so a caller can post the
 * delivery to a thread or handler. The target is stored as Object and cast only inside run, so the
 * mode and the target's type must agree or run throws ClassCastException.
 */
package app.ads;

import android.content.Context;
import android.widget.Toast;

import app.consent.PurchaseCallback;
import app.subscription2.UpsellCallback;
import app.subscription2.YearlyCallback;

import com.applovin.impl.b4;
import com.inmobi.media.I9;
import com.inmobi.media.M3_2;
import com.inmobi.media.d8_2;
import com.melvovio.isubway.app.HomeActivity;

public final class DeferredActionTask implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;

    public DeferredActionTask(int i, boolean z, Object obj) {
        this.mode = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                I9.a((Context) this.target, this.flag);
                return;
            case 1:
                M3_2.a((M3_2) this.target, null, this.flag);
                return;
            case 2:
                d8_2.A((d8_2) this.target, this.flag);
                return;
            case 3:
                UpsellCallback upsellCallback = (UpsellCallback) this.target;
                // Only modes 3 and 4 check for a null target, and they skip the callback silently
                // when it is null.
                if (upsellCallback != null) {
                    upsellCallback.onResult2(this.flag);
                    return;
                }
                return;
            case 4:
                YearlyCallback yearlyCallback = (YearlyCallback) this.target;
                if (yearlyCallback != null) {
                    yearlyCallback.onResult(this.flag);
                    return;
                }
                return;
            case 5:
                b4.r((b4) this.target, this.flag);
                return;
            default:
                // Any mode outside 0 to 5 lands here. The callback's target field must hold a
                // HomeActivity, which is used as the Context for the toast. For a true flag the
                // toast reads "Consumed [true]".
                PurchaseCallback purchaseCallback = (PurchaseCallback) this.target;
                StringBuilder sb = new StringBuilder("Consumed [");
                boolean isConsumed = this.flag;
                sb.append(isConsumed);
                sb.append("]");
                Toast.makeText((HomeActivity) purchaseCallback.target, sb.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
