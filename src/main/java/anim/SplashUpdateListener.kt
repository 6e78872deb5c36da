package anim

typealias SplashUpdateListener = app.ui.animators.MultiUpdateListener
