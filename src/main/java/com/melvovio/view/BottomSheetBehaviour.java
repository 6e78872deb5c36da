/*
 * Extends the material BottomSheetBehavior with two switches. touchEnabled, when false, makes
 * touch interception, touch handling and nested pre-flings return false without calling the base
 * class. nestedScrollAllowed decides whether nested scrolls may start, and they are also refused
 * while the sheet is settling. Both constructors set the same defaults and register a
 * SheetStateCallback. A copy-on-write list holds PanelSheetCallback entries, and the tag of the
 * first entry is used in logging.
 */
package com.melvovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.sheets.SheetStateCallback;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.PanelSheetCallback;

import app.subscription2.Logger2;

import java.util.ArrayList;

public class BottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {
    /**
     * When false, user drags and flings never reach the base behaviour.
     */
    public boolean touchEnabled;
    public boolean nestedScrollAllowed;
    public int defaultState;
    public boolean expandedOnStart;
    /**
     * A raw list that is replaced rather than mutated, so code iterating an earlier reference is
     * not disturbed by addCallback.
     */
    public ArrayList callbacks;

    public BottomSheetBehaviour() {
        this.touchEnabled = true;
        this.expandedOnStart = false;
        this.nestedScrollAllowed = false;
        this.defaultState = STATE_HIDDEN;
        this.callbacks  = new ArrayList();
        // The behaviour adds a callback only when it does not already hold it, so the state
        // callback is never registered twice.
        SheetStateCallback callback = new SheetStateCallback(this, 0);
        addBottomSheetCallback(callback);
    }

    /**
     * This constructor is used for inflation from layout attributes; it repeats the defaults of
     * the no-argument constructor, so any change to the defaults must be made in both.
     */
    public BottomSheetBehaviour(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.touchEnabled = true;
        this.expandedOnStart =  false;
        this.nestedScrollAllowed = false;
        this.defaultState = STATE_HIDDEN;
        this.callbacks  = new ArrayList();
        SheetStateCallback callback = new SheetStateCallback(this, 0);
        addBottomSheetCallback(callback);
    }


    /**
     * Copies the list, appends, then swaps the field. Duplicates are allowed, and the method is
     * not synchronized.
     */
    public final void addCallback(PanelSheetCallback callback) {
        ArrayList list = new ArrayList(this.callbacks);
        list.add(callback);
        this.callbacks = list;
    }

    @Override
    public final boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, V child, MotionEvent e) {
        if (!this.touchEnabled)
            return false;
        return super.onInterceptTouchEvent(coordinatorLayout,child,e);
    }

    @Override
    public final boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        if (!this.touchEnabled)
            return false;
        return super.onNestedPreFling(coordinatorLayout,child,target,velocityX,velocityY);
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int axes, int type) {
        // Reads callbacks.get(0) before any check, so addCallback must have run at least once
        // before the first nested scroll; with an empty list this throws
        // IndexOutOfBoundsException.
        Logger2.log("BottomSheetBehaviour", ((PanelSheetCallback) this.callbacks.get(0)).tag + " onStartNestedScroll allowed[" + this.nestedScrollAllowed + "]");
        // Returning false means this behaviour will not receive the nested scroll events that
        // follow, so the sheet does not move with inner scrolling content.
        if (!this.nestedScrollAllowed || getState() == BottomSheetBehavior.STATE_SETTLING) {
            if (getState() == BottomSheetBehavior.STATE_SETTLING) {
                Logger2.log("BottomSheetBehaviour", "view is settling, so ignore the onStartNestedScroll request");
            }
            return false;
        }
        return super.onStartNestedScroll( coordinatorLayout,  child,  directTargetChild,  target,  axes,  type);

    }

    @Override
    public final boolean onTouchEvent(CoordinatorLayout coordinatorLayout, V child, MotionEvent event) {
        // Also stops drags that interception would otherwise have started.
        if (!this.touchEnabled)
            return false;
        return super.onTouchEvent(coordinatorLayout,child,event);
    }

}
