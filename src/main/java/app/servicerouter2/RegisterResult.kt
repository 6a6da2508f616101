/*
 * Describes the outcome of a registration as an error code plus an optional message and throwable,
 * with shared instances for codes 0 (success), 1 (failure) and 2 (unknown).
 */
package app.servicerouter2

class RegisterResult(
    @JvmField val error: Int,
    @JvmField val errorMessage: String? = null,
    @JvmField val throwable: Throwable? = null
) {
    companion object {
        @JvmField
        val success = RegisterResult(0)
        @JvmField
        val failure = RegisterResult(1)
        @JvmField
        val unknown = RegisterResult(2)

        @JvmStatic
        fun failure(): RegisterResult {
            return failure
        }

        @JvmStatic
        fun success(): RegisterResult {
            return success
        }
    }

    /**
     * Equality is by value over all three fields, so a freshly built RegisterResult(0) equals
     * success, while two results that differ only in throwable do not; hashCode combines the same
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegisterResult) return false

        if (error != other.error) return false
        if (errorMessage != other.errorMessage) return false
        if (throwable != other.throwable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = error
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        result = 31 * result + (throwable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RegisterResult(error=$error, errorMessage=$errorMessage, throwable=$throwable)"
    }
}
