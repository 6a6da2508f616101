package kv.cache

sealed class Result2<out R> {
    data class Success<T>(val data: T) : Result2<T>()
    /**
     * Carries Nothing, so through covariance one Failure fits any Result2 type.
     */
    data class Failure(val exception: Exception) : Result2<Nothing>() {
        /** The same exception, as some callers name it. */
        val error: Exception get() = exception
    }

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Failure -> "Failure[exception=$exception]"
        }
    }
}
