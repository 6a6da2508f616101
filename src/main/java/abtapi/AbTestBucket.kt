package abtapi

/** The login-state values the A/B-testing server buckets users by. */
object AbTestBucket {
    private const val LOGGED_OUT = 0
    private const val LOGGED_IN = 1

    fun loggedInBucket(): Int = LOGGED_IN

    fun loggedOutBucket(): Int = LOGGED_OUT
}
