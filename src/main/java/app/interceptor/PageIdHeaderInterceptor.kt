package app.interceptor

import app.ForegroundTracker
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the page a request is sent from: "X-Page-Id" is the simple class name of the activity in
 * front (none while no activity is shown).
 */
class PageIdHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val pageId = ForegroundTracker.getCurrentActivity()?.javaClass?.simpleName
        val request = chain.request()
        if (pageId.isNullOrEmpty()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header(HEADER, pageId).build())
    }

    private companion object {
        const val HEADER = "X-Page-Id"
    }
}
