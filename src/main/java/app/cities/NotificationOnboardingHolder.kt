package app.cities

/**
 * The city list screen, under the name its download callbacks use.
 */
typealias NotificationOnboardingHolder = CityListFragment
