package shared

/**
 * Process-wide state slot kept by ObfuscationUtils.sharedState; it carries no members of its own.
 */
class SharedState
