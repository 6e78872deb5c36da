package ads

/** The ad consent level, under the name the session check uses. */
typealias AdConfig = app.ads2.AdConfig2
