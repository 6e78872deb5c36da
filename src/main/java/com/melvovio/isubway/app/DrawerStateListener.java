/*
 * Reacts to a DrawerLayout's open, close, slide and state events for a host that owns a left and a
 * right drawer view. On close, it pops back-stack entries tied to the closed drawer, unlocks the
 * other drawer, and tells each non-null listener in the host's pendingList which drawer closed (1
 * left, 2 right); opens notify the same listeners. State changes log analytics events, with
 * swipeStarted separating a settle that a drag began from others.
 */
package com.melvovio.isubway.app;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.melvovio.analytics.AnalyticsManager;
import transition.TransitionState;
import drawer.DrawerEventListener;
import logging.Logger2;

public final class DrawerStateListener implements DrawerLayout.DrawerListener {

	public final MapNavigator host;
	public final DrawerLayout drawerLayout;
	
	/**
	 * Set on STATE_DRAGGING and cleared on the next STATE_IDLE, so it marks a settle that a user
	 * drag started.
	 */
	public boolean swipeStarted;

	public DrawerStateListener(MapNavigator host, DrawerLayout drawerLayout) {
		this.host = host;
		this.drawerLayout = drawerLayout;
		swipeStarted = false;
	}

	@Override
	public final void onDrawerClosed(View drawerView) 
	{
		MapNavigator h = host;
		if (drawerView == h.rightDrawerView) 
		{
			Logger2.log("h", "right drawer is closed");
			TransitionState.transitioning = true;
			// Each check reads the top entry after any earlier pop, so a stack ending [debug,
			// subscription, abouturl] loses all three entries in one close.
			if("debug".equals(h.topBackStackName()))
            {
            	h.popBackStackSafely();
            }
			if("abouturl".equals(h.topBackStackName()))
            {
				// When get() returns null the exit event is skipped, but the entry is still
				// popped.
				if (h.mainViewModelRef.get() != null)
            		AnalyticsManager.getInstance().logEvent((String)h.mainViewModelRef.get().getMapType().getValue()+"_Exit", "interaction", "swipe");	
            	h.popBackStackSafely();
            }
			if("subscription".equals(h.topBackStackName()))
            {
            	h.popBackStackSafely();
            }
			if("debug".equals(h.topBackStackName()))
            {
            	h.popBackStackSafely();
            }
			h.setLeftDrawerLocked(false);
			TransitionState.transitioning = false;
			
			// 2 identifies the right drawer
			for (DrawerEventListener l : h.pendingList) {
				if (l != null)
					l.drawerClosed(2);
			}

		} else if (drawerView == h.leftDrawerView) {
			
			Logger2.log("h", "left drawer is closed");
			TransitionState.transitioning = true;
			// Checks run in this order against the current top, so a stack ending [remoteurl,
			// remotePdf, shortcutSearch] is fully popped, while one ending [shortcutSearch,
			// remoteurl] loses only remoteurl.
			if("shortcutSearch".equals(h.topBackStackName()))
            {
				h.popBackStackSafely();
            }
			if("remotePdf".equals(h.topBackStackName()))
            {
				h.popBackStackSafely();
            }
			if("remoteurl".equals(h.topBackStackName()))
            {
				h.popBackStackSafely();
            }
			h.setRightDrawerLocked(false);
			TransitionState.transitioning = false;
			
			// 1 identifies the left drawer
			for (DrawerEventListener l : h.pendingList) {
				if (l != null)
					l.drawerClosed(1);
			}
		}
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		MapNavigator h = host;
		if (drawerView == h.rightDrawerView) {
			Logger2.log("h", "right drawer is open");
			for (DrawerEventListener l : h.pendingList) {
				if (l != null)
					l.drawerOpened(2);
			}
		} else if (drawerView == h.leftDrawerView) {
			Logger2.log("h", "left drawer is open");
			for (DrawerEventListener l : h.pendingList) {
				if (l != null)
					l.drawerOpened(1);
			}
		} else {
			Logger2.log("h", "left drawer is open");
		}
	}

	@Override 
	public final void onDrawerSlide(View drawerView, float slideOffset) {
		// Runs on every slide step, so this logs many times per drag.
		Logger2.log("h", "drawer slide");
	}

	@Override
	public final void onDrawerStateChanged(int newState) 
	{
		MapNavigator h = host;
		Logger2.log("h", "drawer state change [" + newState
				+ "] left[" + drawerLayout.isDrawerOpen(h.leftDrawerView)
				+ "] right[" + drawerLayout.isDrawerOpen(h.rightDrawerView)
				+ "]");
		
		// isDrawerOpen at STATE_IDLE means the drawer has finished settling open.
		if (drawerLayout.isDrawerOpen(h.rightDrawerView) && newState == DrawerLayout.STATE_IDLE)
	    {
	    	AnalyticsManager.getInstance().logEvent("MapView_Main_SwipeForwards");
	    }
		if (drawerLayout.isDrawerOpen(h.rightDrawerView) && newState == DrawerLayout.STATE_IDLE && swipeStarted)
	    {	
			Bundle b = new Bundle();
	    	AnalyticsManager.getInstance().logEvent("About_Main", b);
	    }
	    if (drawerLayout.isDrawerOpen(h.leftDrawerView) && newState == DrawerLayout.STATE_IDLE)
	    {
	    	AnalyticsManager.getInstance().logEvent("MapView_Main_SwipeForwards");
	    }
	    if (drawerLayout.isDrawerOpen(h.leftDrawerView) && newState == DrawerLayout.STATE_IDLE && swipeStarted)
	    {	
	    	Bundle b = new Bundle();
	    	AnalyticsManager.getInstance().logEvent("Shortcuts_Main", b);
	    }
	    // Fires on any drag-begun settle that leaves the right drawer closed, whatever the left
	    // drawer's state.
	    if (newState == DrawerLayout.STATE_IDLE && !drawerLayout.isDrawerOpen(h.rightDrawerView) && swipeStarted)
	    {
	    	AnalyticsManager.getInstance().logEvent("About_Main_Exit");
	    	AnalyticsManager.getInstance().logEvent("Shortcuts_Exit");
	    	AnalyticsManager.getInstance().logEvent("MapView_Main");
	    }
	    
	    // The idle checks above run before swipeStarted is cleared below, so they still see the
	    // drag that just ended.
	    if (newState == DrawerLayout.STATE_DRAGGING) {
            swipeStarted = true;
        }
	    if (swipeStarted && newState == DrawerLayout.STATE_IDLE) {
            swipeStarted = false;
        }
	}
}
