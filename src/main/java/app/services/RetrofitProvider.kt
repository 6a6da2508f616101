package app.services

import app.retrofit.RetrofitClient

/**
 * Gives a client per domain.
 */
interface RetrofitProvider {
    /**
     * May return null, and callers must handle that.
     */
    fun getRetrofitClient(domain: String): RetrofitClient?
}
