/*
 * Gives access to a global database and to one database per logged-in user. The global one is
 * built lazily on first use. User databases are cached by user id under a lock, so repeated
 * lookups for the same user share one instance.
 */
package database

import app.common.LazyFactory
import app.login.LoginRepository
import com.dalveren.foody.driver.db.global.GlobalDB
import com.dalveren.foody.driver.db.user.UserDB
import java.util.HashMap

object UserDbProvider {
    val globalDbLazy: Lazy<GlobalDB> =
        LazyFactory.create { GlobalDB.buildDatabase() }
    private val dbLock = Any()
    private val userDbCache = HashMap<String, UserDB>()

    /** The logged-in user's database (null while nobody is logged in). */
    @get:JvmName("currentUserDbValue")
    val currentUserDb: UserDB? get() = getCurrentUserDb()

    fun getCurrentUserDb(): UserDB? {
        val uid = LoginRepository.getDataStore().getUserId()
        return synchronized(dbLock) {
            // A user id of 0 or below counts as logged out and yields null; entries for earlier
            // users stay in the cache.
            if (uid > 0) {
                userDbCache.getOrPut(uid.toString()) { UserDB.create(uid.toString()) }
            } else {
                null
            }
        }
    }

}
