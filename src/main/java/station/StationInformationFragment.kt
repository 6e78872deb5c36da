package station

/** The station card, under the name the home screen gives it. */
typealias StationInformationFragment = app.busstops.StationInfoFragment
