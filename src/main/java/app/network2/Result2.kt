package app.network2

/**
 * 网络请求的结果
 * */
sealed class Result2<T> {
    data class Ok<T>(val data: T) : Result2<T>()
    /**
     * A failure may still carry data, which defaults to null when none is supplied.
     */
    data class Failed<T>(val cause: FoodyException, val data: T? = null) : Result2<T>()

    /** Runs block with the data of an Ok result; returns this result for chaining. */
    fun onOk(block: (T) -> Unit): Result2<T> = also { if (it is Ok) block(it.data) }

    /** Runs block with the cause of a Failed result; returns this result for chaining. */
    fun onErr(block: (FoodyException) -> Unit): Result2<T> = also { if (it is Failed) block(it.cause) }
}
