package app.busstops

/**
 * Marks the fragment that shows a station card in the bottom sheet.
 */
interface StationFragmentBase
