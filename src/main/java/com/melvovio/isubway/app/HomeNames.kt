package com.melvovio.isubway.app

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
typealias LocationStateObserver = ConnectivityObserver
typealias BillingLauncher = callbacks.PurchaseListener
