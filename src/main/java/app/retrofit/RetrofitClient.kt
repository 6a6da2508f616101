package app.retrofit

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// RetrofitClient is Retrofit under the name the code imports; its builder's calls hand on to
// Retrofit.Builder.
typealias RetrofitClient = Retrofit

fun Retrofit.Builder.apiDomain(domain: String): Retrofit.Builder = baseUrl(domain)
fun Retrofit.Builder.converterFactory(factory: Converter.Factory): Retrofit.Builder = addConverterFactory(factory)
fun Retrofit.Builder.host(client: OkHttpClient): Retrofit.Builder = client(client)

object ConverterFactories {
    fun g(gson: Gson): GsonConverterFactory = GsonConverterFactory.create(gson)
}
