/*
 * Countdown that ends an interstitial restriction: ticks do nothing, and when it finishes, every
 * timer type logs and clears BlendedAds.restricted, creating the BlendedAds singleton if needed.
 * timerType is set at construction and only selects between switch branches that act the same.
 */
package com.melvovio.isubway.advertising;

import android.os.CountDownTimer;

import logging.Logger2;

public final class InterstitialTimer extends CountDownTimer {

    public final int timerType;

    private void startInterval(long passedTime) {

    }

    private void stopInterval(long passedTime) {

    }

    @Override
    public void onTick(long p1) {

        switch (timerType) {

            case 0:
                break;
            case 1:
                break;

        }

    }

    @Override
    public void onFinish() {

        switch (timerType) {

            case 0:
                Logger2.log("c", "interstitial restriction lifted");

                BlendedAds.getInstance().restricted = false;

                break;
            default:
                Logger2.log("c", "interstitial restriction lifted");

                BlendedAds.getInstance().restricted = false;

                break;
        }

    }

    public InterstitialTimer(long totalTime, long interval, int type) {

        super(totalTime, interval);
        timerType = type;

    }
}
