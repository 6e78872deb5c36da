package com.melvovio.isubway.app

// Names HomeActivity gives the home-screen helpers, which stand in this package under others.
typealias HomeRunnable = HomeTask
typealias HomeObserver = HomeActivityObserver
typealias HomeStateObserver = HomeLiveDataObserver
typealias HomeDelayedTask = HomeDeferredTask
typealias LocationSplashController = SplashController
typealias NavigationController = MapNavigator
typealias PurchaseClickListener = PersonaliseClickListener
typealias BannerAdController = SplashController
