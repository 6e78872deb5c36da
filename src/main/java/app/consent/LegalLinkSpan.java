/*
 * A clickable text span that opens a legal page on top of onboarding: mode 0 shows the terms, any
 * other mode shows the privacy policy. Both paths log an analytics event, then build a
 * WebPageFragment whose title and address come from string resources. The fragment is added over
 * the fragment container through the onboarding manager's fragment manager, with slide animations
 * and a named back-stack entry. Exceptions thrown while building or committing the transaction are
 * caught and logged rather than propagated.
 */
package app.consent;

import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.logging.Logger2;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

/**
 * Opens legal link WebView
 */
public final class LegalLinkSpan extends ClickableSpan {
    public final int mode;
    public final PrivacyFragment owner;

    public LegalLinkSpan(PrivacyFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Only getActivity is needed from the owner, so it is held as a plain Fragment.
        Fragment owner = this.owner;
        switch (this.mode) {
            case 0: {
                Logger2.debug("r", "open Terms");
                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_ReadTerms");
                OnboardingManager onboardingManager = OnboardingManager.getInstance();
                // If the fragment has lost its activity, this is null and the getString call below
                // throws inside the try, so the tap is only logged.
                Context activity = owner.getActivity();
                try {
                    // The page slides in from the right on enter and slides out to the right on
                    // pop-exit. Exit and pop-enter use no animation, so pressing Back reverses the
                    // entry.
                    FragmentTransaction customAnimations = onboardingManager.fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
                    String title = activity.getString(R.string.terms_title);
                    String url = activity.getString(R.string.terms_url);
                    Fragment webPageFragment = new WebPageFragment();
                    final Bundle args = new Bundle();
                    args.putString("title", title);
                    args.putString("ur;", url);
                    webPageFragment.setArguments(args);
                    // Using add rather than replace keeps the privacy screen underneath. The
                    // "terms" back-stack entry lets Back pop the page and return to that screen.
                    customAnimations.add(R.id.fragment_container, webPageFragment).addToBackStack("terms").commit();
                } catch (Exception e) {
                    Logger2.error("OnboardingManager", e.getLocalizedMessage());
                }
                return;
            }
            default: {
                Logger2.debug("r", "open Privacy");
                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_ReadPolicy");

                OnboardingManager onboardingManager = OnboardingManager.getInstance();
                Context activity2 = owner.getActivity();
                try {
                    FragmentTransaction customAnimations2 = onboardingManager.fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
                    String title = activity2.getString(R.string.privacy_policy_title);
                    String url2 = activity2.getString(R.string.privacy_policy_url);
                    Fragment webPageFragment2 = new WebPageFragment();
                    Bundle args2 = new Bundle();
                    args2.putString("title", title);
                    args2.putString("ur;", url2);
                    webPageFragment2.setArguments(args2);
                    // This mirrors the terms branch but records the entry as "privacypolicy" on
                    // the back stack.
                    customAnimations2.add(R.id.fragment_container, webPageFragment2).addToBackStack("privacypolicy").commit();
                } catch (Exception e) {
                    Logger2.error("OnboardingManager", e.getLocalizedMessage());
                }
            }
        }
    }
}
