package app.network.error

/** How a page's network-error view checks the network and what a retry tap also runs. */
class NetworkErrorConfig(
    val connectionChecker: NetworkConnectionChecker,
    val retryClickListener: RetryClickListener? = null
) {
    fun interface RetryClickListener {
        fun onClick()
    }
}
