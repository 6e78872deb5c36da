/*
 * Shows a bottom-sheet screen for a notification whose data arrives as a Bundle under the intent
 * extra "intentRemoteMessage". onCreate fills in the title and body and decides the buttons: a
 * positive button only for URL or DEEPLINK messages that carry a non-empty link, and a negative
 * button that just closes the screen. The screen opening and each button tap record an analytics
 * event keyed by mxd_msg_id. onCreate also registers the activity with the InAppNotificationHub
 * singleton, so an arriving notification finishes this screen. Fields set in onCreate are read
 * later by the tap handlers.
 */
package com.melvovio.notifications;

import app.ads.util.AnalyticsLogger;

import app.journey2.AppLogger;

import app.push.NotificationListener;
import app.push.InAppNotificationHub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class InternalNotificationActivity extends AppCompatActivity implements View.OnClickListener, NotificationListener {
    public TextView titleView;
    /**
     * Set only when onCreate finds the notification bundle; both tap handlers read it without a
     * null check, and the buttons get their listeners only on that same path.
     */
    public Bundle notificationData;
    /**
     * Non-null only for URL or DEEPLINK messages with a non-empty link; positiveButtonTapped opens
     * a link only when this is set.
     */
    public String deepLinkUrl;
    /**
     * Filled from mx_deeplink_url, and only for DEEPLINK messages.
     */
    public String fallbackDeepLinkUrl;

    /**
     * Records the tap with the message id and closes the screen without opening any link.
     */
    public void negativeButtonTapped(View view) {
        AppLogger.info("InternalNotificationActivity","negativeButtonTapped");
        Bundle params = new Bundle();
        params.putString("messageid",notificationData.getString("mxd_msg_id"));
        AnalyticsLogger.logAnalyticsEvent(view.getContext(), "Notification_Screen_NegativeButton",params);
        finish();
    }

    @Override
    public void onClick(View view) {


        // The id button1_bottomsheet is the negative button and button2_bottomsheet the positive
        // one; this is the reverse of the local variable names used in onCreate.
        if (view.getId() == R.id.button1_bottomsheet)// negative clicked
            negativeButtonTapped(view);
        else if (view.getId() == R.id.button2_bottomsheet) {// deep link
            positiveButtonTapped(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.info("InternalNotificationActivity", "onCreate");
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            // The presence check uses a generic get. getBundle then returns null if the value is
            // not a Bundle, and in that case the screen is left without content.
            Object remoteMessage = extras.get("intentRemoteMessage");

            if (remoteMessage != null) {
                Bundle data = extras.getBundle("intentRemoteMessage");

                if (data != null) {
                    notificationData = data;
                    Bundle listParams = new Bundle();
                    listParams.putString("messageid",notificationData.getString("mxd_msg_id"));
                    AnalyticsLogger.logAnalyticsEvent(this, "Notification_Screen",listParams);

                    String string = data.getString("mxd_type");
                    AppLogger.info("InternalNotificationActivity", "type = " + string);
                    // getInt defaults to 0 when the extra is missing, which selects the built-in
                    // layout. A caller's custom layout must contain the same view ids, or
                    // findViewById returns null and the listener calls below throw.
                    int custom_text_layout = extras.getInt("custom_text_layout");
                    if (custom_text_layout == 0) {
                        setContentView(R.layout.layout_bottom_sheet);
                    }
                    else {
                        setContentView(custom_text_layout);
                    }
                    titleView = (TextView)this.findViewById(R.id.title_bottomsheet);
                    TextView descView = (TextView) this.findViewById(R.id.desc_bottomsheet);
                    // The local button1 is the positive (link) view and button2 is the negative
                    // view.
                    TextView button1 = (TextView) this.findViewById(R.id.button2_bottomsheet);
                    button1.setOnClickListener(this);
                    TextView button2 = (TextView) this.findViewById(R.id.button1_bottomsheet);
                    button2.setOnClickListener(this);
                    Log.d("InternalNotificationActivity",String.valueOf(data));
                    titleView.setText(data.getString("mxd_title"));
                    descView.setText(data.getString("mxd_body"));
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("title = ");
                    stringBuilder2.append(titleView.getText());
                    AppLogger.info("InternalNotificationActivity", stringBuilder2.toString());
                    AppLogger.info("InternalNotificationActivity", "desc = " + descView.getText());
                    // The remoteMessage variable is reused to hold the link string. The type check
                    // here uses a case-sensitive equals, so a type of "url" falls to the else
                    // branch and gets no positive button.
                    if ("URL".equals(string) && (remoteMessage = data.getString("mxd_doc_url")) != null && ((String) remoteMessage).length() > 0) {
                        button1.setVisibility(View.VISIBLE);
                        deepLinkUrl = data.getString("mxd_doc_url");
                        AppLogger.info("InternalNotificationActivity", "deepLink = " + deepLinkUrl);
                    } else if ("DEEPLINK".equals(string) && (remoteMessage = data.getString("mxd_deeplink")) != null && ((String) remoteMessage).length() > 0) {
                        button1.setVisibility(View.VISIBLE);
                        deepLinkUrl = data.getString("mxd_deeplink");
                        fallbackDeepLinkUrl = data.getString("mx_deeplink_url");
                        AppLogger.info("InternalNotificationActivity", "deepLink = " + deepLinkUrl);
                        AppLogger.info("InternalNotificationActivity", "fallbackDeepLink = " + fallbackDeepLinkUrl);
                    } else {
                        // With no link, the positive button is removed and the negative one is
                        // aligned to the parent's end to take its place; this cast requires the
                        // button's parent to be a RelativeLayout.
                        button1.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams )button2.getLayoutParams();
                        btnParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        button2.setLayoutParams(btnParams);
                    }

                    // An empty label counts as missing. Example: with no label and a visible
                    // positive button the negative reads Cancel; with no label and no positive
                    // button it reads OK.
                    String negative_button = data.getString("mx_negative_button");
                    if (!(negative_button != null && negative_button.length() > 0))
                        negative_button = null;
                    if (negative_button != null)
                        button2.setText(data.getString("mx_negative_button"));
                    else if (button1.getVisibility() == View.VISIBLE)
                        button2.setText(getString(android.R.string.cancel));
                    else
                        button2.setText(getString(android.R.string.ok));

                    // The positive label is set even when the button is hidden, and it falls back
                    // to OK.
                    String positive_button = data.getString("mx_positive_button");
                    if (positive_button != null && positive_button.length() > 0)
                        button1.setText(data.getString("mx_positive_button"));
                    else
                        button1.setText(getString(android.R.string.ok));

                }
            }
        }


        // The listener is set even when the extras were missing, and it replaces whatever listener
        // the hub held before.
        InAppNotificationHub.getInstance().listener = this;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Only logs; the new intent's extras are not applied, so the screen keeps the content
        // built in onCreate.
        super.onNewIntent(intent);


        AppLogger.info("InternalNotificationActivity","onNewIntent");
    }


    @Override
    public void onNewNotification() {
        AppLogger.info("InternalNotificationActivity","onNewNotification");
        // Exceptions from finish() are caught and printed, so a notification arriving at any point
        // cannot crash the hub's caller.
        try {
            finish();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void positiveButtonTapped(View view) {
        AppLogger.info("InternalNotificationActivity","positiveButtonTapped");
        Bundle params = new Bundle();
        params.putString("messageid",notificationData.getString("mxd_msg_id"));
        AnalyticsLogger.logAnalyticsEvent(view.getContext(), "Notification_Screen_PositiveButton",params);
        // Without a link, a tap only records the event and closes the screen.
        if (deepLinkUrl != null) {
            String url = deepLinkUrl;
            AppLogger.info("T4.c", "launchUrl " + url);
            // no in-app handler is set, so the link is opened by an external app
            AppLogger.info("T4.c", "internal deep link or url callback not set");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no app handles the VIEW intent, startActivity throws; the catch only prints the
            // trace, and the screen is still closed below.
            try {
                // links to the app's own site are not opened externally
                if (!url.contains("www.transitco.example"))
                    startActivity(intent);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on every tap, whether or not a link was launched.
        finish();
    }

}
