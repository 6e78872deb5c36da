/*
 * Routes clicks from several screens through one View.OnClickListener, choosing the behavior by
 * the action code and casting the three stored objects to whatever that branch expects. Code 0
 * closes a web page screen and may log an exit event, code 1 hands the click to another component,
 * and any other code installs a city bundle named from two debug text fields.
 */
package app.shortcuts;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.bundle.MapOtaManager;
import app.bundle.SvgLog;
import app.city.TransitHelper;
import app.debug.DebugFragment;
import app.debug.UrlCheckCallback;

import com.applovin.impl.s1_2;
import com.melvovio.analytics.AnalyticsManager;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Per branch, owner, first and second are: for 0 a WebViewFragment, its source string and its
     * analytics id; for 1 an s1_2 receiver, an Activity and a j_2 object; otherwise a
     * DebugFragment and two EditText fields.
     */
    public final int action;
    public final Object owner;
    public final Object first;
    public final Object second;

    public ActionClickListener(Object owner, Object first, Object second, int action) {
        this.action = action;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        Object second = this.second;
        Object first = this.first;
        Object owner = this.owner;
        switch (action) {
            case 0:
                WebViewFragment fragment = (WebViewFragment) owner;
                fragment.getClass();
                // Only the shortcuts source logs an exit event, named from the analytics id, so an
                // id of Maps gives Maps_Exit; both paths hide the page first.
                if (((String) first).equals("Shortcuts_Source")) {
                    fragment.hideWebView();
                    AnalyticsManager.getInstance().logEvent((String) second + "_Exit");
                } else {
                    fragment.hideWebView();
                }
                return;
            case 1:
                s1_2.T((s1_2) owner, (Activity) first, (com.applovin.impl.sdk.j_2) second, view);
                return;
            default:
                DebugFragment fragment2 = (DebugFragment) owner;
                fragment2.getClass();
                TransitHelper helper = TransitHelper.getInstance();
                FragmentActivity activity = fragment2.getActivity();
                // The name is built as first text, then -v, then second text, then .zip, so fields
                // reading paris and 12 give paris-v12.zip.
                String city = ((EditText) first).getText() + "-v" + ((EditText) second).getText().toString() + ".zip";
                UrlCheckCallback callback = new UrlCheckCallback(fragment2);
                helper.getClass();
                SvgLog.debug("P5.c", "installBundleDirectly: city [null]");
                SvgLog.debug("P5.c", "installBundleDirectly: install version [" + city + "]");
                MapOtaManager.getInstance().getClass();
                // Installs with a null second argument, matching the city [null] log line, and
                // reports back through the callback tied to the debug fragment.
                MapOtaManager.installCity(activity, null, city, callback);
        }
    }
}
