package notifications

/** Where a notification's message waits for the home screen, under the name the home screen gives it. */
typealias PendingNotificationHandler = app.push.InAppNotificationHub
