/*
 * Declares a lookup of a Retrofit client by domain, which may return null.
 */
package app.services

import retrofit2.Retrofit

interface RetrofitProvider {
    fun getRetrofitClient(domain: String): Retrofit?
}
