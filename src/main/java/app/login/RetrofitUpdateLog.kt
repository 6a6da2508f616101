package app.login

import t51.u

class RetrofitUpdateLog(private val message: String, private val api: u) : () -> String {
    override fun invoke(): String {
        // The host comes from api.a() at invoke time, not at construction.
        return "initApiService() >>> update Retrofit success, baseUrl:$message\nhost[${api.a().host()}]"
    }
}
