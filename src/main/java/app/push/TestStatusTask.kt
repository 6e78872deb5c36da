package app.push

/**
 * The token callback that sends the push test-mode flag with the token (PushRegistrar built with
 * the flag, the push manager and a context) under the name the debug screen uses.
 */
typealias TestStatusTask = PushRegistrar
