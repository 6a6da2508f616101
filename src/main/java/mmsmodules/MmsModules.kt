package mmsmodules

/** The MMS SDK's user module: the signed-in user's token and id for its requests. */
interface AuthProvider {
    fun getToken(): String

    fun getUserId(): Long
}

/** The MMS SDK's log module: each line with its android.util.Log level. */
interface LogSink {
    fun log(level: Int, tag: String?, msg: String?, tr: Throwable?)
}

/** The MMS SDK's A/B module: maps an experiment name to the value the user gets. */
interface NameMapper {
    fun map(name: String): String
}
