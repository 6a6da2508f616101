/*
 * Room data access for location records, where inserts replace rows on conflict. insertAndTrim
 * runs an insert and then a trim in one transaction, so the table keeps only rows whose c_time is
 * among the 100 newest.
 */
package app.location.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.dalveren.foody.driver.location.business.model.LocationInfo

@Dao
interface LocationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg location: LocationInfo)

    @Delete
    fun delete(locations: List<LocationInfo>)

    @Query("SELECT * FROM id_location_record LIMIT (:limit)")
    fun queryRecent(limit: Int):List<LocationInfo>

    /**
     * Rows that share a c_time with a kept row also survive, so slightly more than 100 rows can
     * remain.
     */
    @Query("DELETE FROM id_location_record WHERE c_time NOT IN (SELECT c_time FROM id_location_record ORDER BY c_time DESC LIMIT 100)")
    fun trimRecords()

    @Transaction
    fun insertAndTrim(vararg location: LocationInfo) {
        insert(*location)
        trimRecords()
    }
}
