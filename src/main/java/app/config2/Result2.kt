/*
 * Outcome type that is either a success holding a value or an error with a reason.
 */
package app.config2

sealed class Result2<out T> {
    data class Success<out T>(val result: T) : Result2<T>()
    data class Error<out T>(val reason: String) : Result2<T>()
}
