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
}
