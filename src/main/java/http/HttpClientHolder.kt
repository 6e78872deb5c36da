package http

import okhttp3.OkHttpClient

/**
 * The app's one OkHttp client (app.network.HttpClientHolder) under the name these callers use.
 */
object HttpClientHolder {
    @JvmField
    val client: OkHttpClient = app.network.HttpClientHolder.client

    val instance: HttpClientHolder
        get() = this

    fun setUserAgent(agent: String) = app.network.HttpClientHolder.setUserAgent(agent)
}
