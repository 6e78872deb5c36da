package app.network

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * The one OkHttp client of the app. Requests that carry no User-Agent get the app's, and the
 * last ten requested URLs are kept for the debug screen.
 */
object HttpClientHolder {
    /**
     * Volatile because it is set on one thread and read by the interceptor on OkHttp's threads.
     */
    @Volatile
    private var userAgent: String? = null

    @JvmField
    val requestLog = RequestLog()

    @JvmField
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(AgentInterceptor())
        .build()

    @JvmStatic
    fun getClient(): OkHttpClient = client

    fun setUserAgent(agent: String) {
        userAgent = agent
    }

    /**
     * The most recent requests, oldest first, at most ten.
     */
    class RequestLog {
        private val requests = ArrayList<String>()

        @Synchronized
        fun add(entry: String) {
            requests.add(entry)
            // The oldest entry is dropped when an eleventh arrives, so ten are kept.
            if (requests.size > 10) requests.removeAt(0)
        }

        @Synchronized
        fun getRequests(): List<String> = ArrayList(requests)
    }

    private class AgentInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            // Logged before the User-Agent is added, and for every request, including ones that
            // later fail.
            requestLog.add(request.method + " " + request.url)
            // Read once, so the check and the use see the same value.
            val agent = userAgent
            // A header the caller set wins. Until setUserAgent is called, none is added.
            if (agent != null && request.header("User-Agent") == null) {
                request = request.newBuilder().header("User-Agent", agent).build()
            }
            return chain.proceed(request)
        }
    }
}
