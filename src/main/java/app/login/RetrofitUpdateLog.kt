package app.login

import retrofit2.Retrofit as u

class RetrofitUpdateLog(private val message: String, private val api: u) : () -> String {
    override fun invoke(): String {
        // The host comes from api.baseUrl() at invoke time, not at construction.
        return "initApiService() >>> update Retrofit success, baseUrl:$message\nhost[${api.baseUrl().host}]"
    }
}
