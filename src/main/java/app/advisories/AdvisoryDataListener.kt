package app.advisories

/**
 * Marks a screen that shows station advisories; ChartLayout keeps the ones to redraw when new
 * advisories arrive.
 */
interface AdvisoryDataListener
