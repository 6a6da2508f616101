package app.login

import retrofit2.Retrofit

class RetrofitUpdateLog(private val message: String, private val api: Retrofit) : () -> String {
    override fun invoke(): String {
        // The host comes from api.baseUrl() at invoke time, not at construction.
        return "initApiService() >>> update Retrofit success, baseUrl:$message\nhost[${api.baseUrl().host}]"
    }
}
