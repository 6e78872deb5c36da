package app.consent

/**
 * DebugClickListener under the name the debug screen uses; the action numbers are the same.
 * Kept: the debug screen names it in about 26 first-commit lines, all of which would change (lines-kept limit).
 */
typealias DebugActionListener = DebugClickListener
