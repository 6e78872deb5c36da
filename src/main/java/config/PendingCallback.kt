package config

/** An action waiting for the first remote-config fetch, under the name the home screen gives it. */
typealias PendingCallback = app.config.ReadyCallback
