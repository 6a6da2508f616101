package app.driver.status

import com.dalveren.foody.driver.user.model.Area
import database.UserDbProvider

/**
 * The areas kept in the logged-in driver's database (table area, AreaDao); with no database for
 * the current user there are none and nothing is saved.
 */
class AreaStore {

    suspend fun getAll(): List<Area>? = UserDbProvider.getCurrentUserDb()?.areaDaoForCurrentUser()?.getAll()

    suspend fun saveArea(area: Area) {
        UserDbProvider.getCurrentUserDb()?.areaDaoForCurrentUser()?.insert(area)
    }
}
