package com.melvovio.isubway.app

// Names HomeActivity gives the home-screen helpers, which stand in this package under others.
typealias HomeRunnable = HomeTask
typealias HomeObserver = HomeActivityObserver
typealias BannerAdController = SplashController
