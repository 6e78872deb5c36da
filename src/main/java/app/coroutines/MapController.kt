package app.coroutines

/**
 * Handler run when a continuation is cancelled before it completes.
 */
interface MapController
