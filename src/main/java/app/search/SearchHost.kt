package app.search

/**
 * A screen that hosts the station and place search.
 */
interface SearchHost
