package app.consent

/** DebugClickListener under the name the debug screen uses; the action numbers are the same. */
typealias DebugActionListener = DebugClickListener
