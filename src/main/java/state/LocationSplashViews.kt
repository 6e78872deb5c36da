package state

/** The city switch splash: its layout, its icon animation and the activity. */
typealias LocationSplashViews = app.directions.PoiList
