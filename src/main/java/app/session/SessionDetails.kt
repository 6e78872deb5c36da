package app.session

/**
 * Describes a session.
 */
data class SessionDetails(val sessionId: String)
