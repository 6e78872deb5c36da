package app.coroutines.channels

/** The coroutines send channel, under the name the network callback gives it. */
typealias ChannelSender = kotlinx.coroutines.channels.SendChannel<Any?>
