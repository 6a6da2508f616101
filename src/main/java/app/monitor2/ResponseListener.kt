package app.monitor2

/** Hears the business code (and message) of each JSON response ApiMonitorInterceptor reads. */
fun interface ResponseListener {
    fun onResponseCode(code: Int, msg: String?)
}
