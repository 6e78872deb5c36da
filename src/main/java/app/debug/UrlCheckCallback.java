/*
 * Receives the results of a forced update download, an update install and an ads-consent check for
 * one DebugFragment, and turns each into a log line, a long toast or a change to that fragment.
 * The interface methods only forward to named handlers, so either name gives the same effect. A
 * successful install also clears the fragment's update event, sets TransitHelper.sEnabled to false
 * and recreates the activity. Consent outcomes other than an available form make the fragment
 * rebuild its debug items.
 */
package app.debug;

import android.widget.Toast;

import app.ads2.ConsentCallback;
import app.bundle.MapRequestListener;
import app.bundle.MapStateListener;
import app.city.TransitHelper;

import com.google.android.ump.ConsentInformation;

import logging.Logger2;

public final class UrlCheckCallback implements MapStateListener, MapRequestListener, ConsentCallback {

    /**
     * Fragment that every handler acts on; the toasts read its activity, so it must still be
     * attached when a result arrives, since getActivity returns null otherwise.
     */
    public final DebugFragment owner;

    public UrlCheckCallback(DebugFragment owner) {
       this.owner = owner;
    }

    // The listener methods the download, install and consent calls make, handed to the handlers
    // below.
    @Override
    public void onReady() {
        onForceDownloadReady();
    }

    @Override
    public void onError(String msg) {
        onForceDownloadFailed(msg);
    }

    @Override
    public void onComplete() {
        onUpdateInstallComplete();
    }

    @Override
    public void onFailed(String reason) {
        onUpdateInstallFailed(reason);
    }

    @Override
    public void onConsentNotNeeded(ConsentInformation info) {
        onConsentHandled(info);
    }

    @Override
    public void onConsentReady(ConsentInformation info) {
        onConsentFormReady(info);
    }

    public void onUpdateInstallComplete() {
        Logger2.log("t", "onUpdateInstallComplete");
        Toast.makeText(owner.getActivity(), "install success", Toast.LENGTH_LONG).show();
        // Posting null marks the update event as handled; postValue can be called off the main
        // thread and the value reaches observers on it later.
        owner.transitViewModel.getUpdateEvent().postValue(null);
        TransitHelper transitHelper = TransitHelper.getInstance();
        // getClass only forces a NullPointerException if getInstance returned null; the flag
        // itself is static.
        transitHelper.getClass();
        TransitHelper.sEnabled = false;
        // Recreation comes last, after the event and flag are set, so the rebuilt activity starts
        // with both already changed.
        owner.getActivity().recreate();
    }

    public void onConsentHandled(ConsentInformation consentInformation) {
        Logger2.log(
                "t",
                "onConsentHandled [" + consentInformation.getConsentStatus() + "]");
        owner.buildDebugItems();
    }

    public void onConsentFormReady(ConsentInformation consentInformation) {
        Logger2.log(
                "t",
                "onConsentFormReady [" + consentInformation.getConsentStatus() + "]");
        // The form is shown only when one is available, and passing this as the callback brings
        // its outcome back to these same handlers; when no form is available nothing else happens
        // and the debug items are not rebuilt.
        if (consentInformation.isConsentFormAvailable()) {
            owner.consentManager.showConsentForm(owner.getActivity(), this);
        }
    }

    public void onForceDownloadFailed(String s) {
        // The failure reason is wrapped in square brackets both in the e.n call and in the toast
        // text.
        com.google.android.material.datepicker.e.n("force download, update failed [", s, "]", "t");
        Toast.makeText(
                        owner.getActivity(),
                        "force download failed, reason ["
                                + s
                                + "]",
                        Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onConsentError(Exception e) {
        Logger2.log(
                "t", "onConsentError [" + e.getMessage() + "]");
        owner.buildDebugItems();
    }

    public void onUpdateInstallFailed(String s) {
        com.google.android.material.datepicker.e.n("onUpdateInstallFailed [", s, "]", "t");
        Toast.makeText(
                        owner.getActivity(),
                        "failed to install, reason ["
                                + s
                                + "]",
                        Toast.LENGTH_LONG)
                .show();
    }

    public void onForceDownloadReady() {
        Logger2.log("t", "force download, update available");
        Toast.makeText(
                        owner.getActivity(),
                        "force download success, ready to install",
                        Toast.LENGTH_LONG)
                .show();
    }
}
