/*
 * FoodyException for failed HTTP requests; httpCode defaults to -1 and the default message
 * includes it.
 */
package app.network2

class HttpException(
    val httpCode: Int = -1,
    override val message: String? = "Http request failed, errorCode: $httpCode",
    override val cause: Throwable? = null,
) : FoodyException() {

    override fun toString(): String {
        return "HttpException(httpCode=$httpCode, message=$message, cause=$cause)"
    }
}
