/*
 * Contract for storing and reading the current user id string.
 */
package garvatia.api

interface UserIdHolder {
    fun setUserId(userId: String)
    fun getUserId(): String
}
