package app.session

/**
 * getChannel, getUserId and getToken may return null; other accessors never do.
 */
interface UserSession {

    fun isVerified(): Boolean

    fun getTypeCode(typeKey: String): Int

    fun isDebug(): Boolean

    fun getOperationCode(operation: String): Int

    fun getTypeName(typeId: Int): Int

    fun isOnline(): Boolean

    fun getStatus(): Int

    fun getChannel(): String?

    fun getCountry(): String

    fun getUserId(): String?

    fun getToken(): String?
}
