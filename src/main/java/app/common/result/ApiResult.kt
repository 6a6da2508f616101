package app.common.result

/**
 * Result of a request: the data on success, the exception on error.
 */
sealed class ApiResult<out R : Any?> {

    /**
     * Success can carry null data.
     */
    data class Success<out T : Any?>(val data: T?) : ApiResult<T>()

    /**
     * Typed as Nothing so that, with covariant R, one Error fits any ApiResult<R>.
     */
    data class Error(val exception: Exception) : ApiResult<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
