package com.melvovio.isubway.app

import androidx.lifecycle.MutableLiveData
import app.consent2.MapViewModel

// Names HomeActivity gives the home-screen helpers, which stand in this package under others.
typealias HomeRunnable = HomeTask
typealias HomeObserver = HomeActivityObserver
typealias HomeStateObserver = HomeLiveDataObserver
typealias HomeDelayedTask = HomeDeferredTask
typealias HomeBackCallback = HomeBackPressedCallback
typealias UpsellHeightListener = HeightAnimationListener
typealias BannerLayoutListener = HomeLayoutChangeListener
typealias SplashAnimatorListener = LoadingSquadAnimatorListener
typealias DelayedStart = HomeDeferredAction
typealias LocationSplashController = SplashController
typealias NavigationController = MapNavigator
typealias ShortcutDivider = DividerDecoration
typealias PurchaseClickListener = PersonaliseClickListener
typealias BannerAdController = SplashController

// The map model's holders, read by the helpers as properties.
val MapViewModel.routeIndex get() = getRouteIndex()
val MapViewModel.requestId get() = getRequestId()
val MapViewModel.progress get() = getProgress()
val MapViewModel.errorCode get() = getErrorCode()
val MapViewModel.distance get() = getDistance()
val MapViewModel.selectedIndex get() = getSelectedIndex()
val MapViewModel.zoomLevel get() = getZoomLevel()
val MapViewModel.retryCount get() = getRetryCount()
val MapViewModel.pageLimit get() = getPageLimit()
val MapViewModel.mapType get() = getMapType()
val MapViewModel.searching get() = getSearching()
val MapViewModel.searchRadius get() = getSearchRadius()
val MapViewModel.maxResults get() = getMaxResults()
val MapViewModel.selectedStop get() = getSelectedStop()
val MapViewModel.gridColumns get() = getGridColumns()
var MapViewModel.stopSearch: MutableLiveData<Int>?
    get() = stepSheetState
    set(value) { stepSheetState = value }
