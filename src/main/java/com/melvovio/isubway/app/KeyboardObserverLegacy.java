/*
 * Ties a KeyboardPopup to an activity's lifecycle and forwards keyboard height changes into the
 * map view model. The popup is created in onCreate, its observer is cleared on pause and on
 * destroy, destroy also dismisses it, and resume posts a HomeDeferredAction for this instance to
 * the handler. onPause and onDestroy assume onCreate has already run, since both dereference
 * keyboardProvider.
 */
package com.melvovio.isubway.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.consent2.MapViewModel;

import keyboard.KeyboardListener;
import keyboard.KeyboardPopup;

import logging.Logger2;

public class KeyboardObserverLegacy implements DefaultLifecycleObserver, KeyboardListener {

    public final Handler handler;
    public final Activity activity;

    public KeyboardPopup keyboardProvider;
    public final View rootView;
    public final MapViewModel viewModel;

    public KeyboardObserverLegacy(Activity activity, MapViewModel viewModel) {

        this.activity = activity;
        // Bound to the looper of the constructing thread, so the observer must be built on a
        // thread that has a Looper, such as the main thread.
        this.handler = new Handler(Looper.myLooper());
        this.viewModel = viewModel;
        this.rootView = activity.findViewById(android.R.id.content);

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

        Logger2.log("KeyboardObserverLegacy", "initKeyboardProvider");

    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

        Logger2.log("KeyboardObserverLegacy", "startUp");
        keyboardProvider = new KeyboardPopup(this.activity);

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

        Logger2.log("KeyboardObserverLegacy", "closeKeyboardProvider");
        keyboardProvider.observer = null;
        keyboardProvider.dismiss();

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

        Logger2.log("KeyboardObserverLegacy", "removeKeyboardObserver");
        keyboardProvider.observer = null;

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

        Logger2.log("KeyboardObserverLegacy", "setKeyboardObserver");
        // Posted rather than run inline, so the action runs after the current resume callback
        // returns.
        this.handler.post(new HomeDeferredAction(this, 0));

    }

    @Override
    public void onKeyboardHeightChanged(int height, int keyboardState) {

        // State 1 is labelled portrait and any other value landscape; the label is used only in
        // the log line.
        String keyboardOrientation = keyboardState == 1 ? "portrait" : "landscape";
        String msg = "onKeyboardHeightChanged in pixels: " + height + " " + keyboardOrientation;

        if (Logger2.debugEnabled) {
            Log.i("KeyboardObserverLegacy", msg);
        }
        // The height in pixels goes into the view model's timer-id LiveData, and setValue must be
        // called on the main thread.
        viewModel.getTimerId().setValue(height);

    }

}
