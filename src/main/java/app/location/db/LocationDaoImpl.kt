package app.location.db

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.dalveren.foody.driver.location.business.model.LocationInfo
import gps.info.LocationTypeConverters

/**
 * What Room's compiler makes of [LocationDao] (no room-compiler runs in this build): the
 * id_location_record table's statements, binding each column of [LocationInfo]; the extra time
 * record and the order list go through [LocationTypeConverters] as JSON text.
 */
class LocationDaoImpl(private val db: RoomDatabase) : LocationDao {

    private val converters = LocationTypeConverters()

    private val insertionAdapter = object : EntityInsertionAdapter<LocationInfo>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `id_location_record` (`extra_info`,`longitude`,`latitude`,`altitude`,`speed`,`head`," +
                "`accuracy`,`c_time`,`provider`,`ongoing_orders`,`order_ids`,`work_status`,`is_mockup`) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: LocationInfo) {
            statement.bindTextOrNull(1, converters.serviceTypeToJson(entity.timeRecord))
            statement.bindDoubleOrNull(2, entity.longitude)
            statement.bindDoubleOrNull(3, entity.latitude)
            statement.bindDoubleOrNull(4, entity.altitude)
            statement.bindDoubleOrNull(5, entity.speed?.toDouble())
            statement.bindDoubleOrNull(6, entity.direction?.toDouble())
            statement.bindDoubleOrNull(7, entity.accuracy?.toDouble())
            statement.bindLongOrNull(8, entity.accuracyPolyline)
            statement.bindLongOrNull(9, entity.providerType?.toLong())
            statement.bindLongOrNull(10, entity.orderCount?.toLong())
            statement.bindTextOrNull(11, converters.orderInfoListToJson(entity.orderInfos))
            statement.bindLongOrNull(12, entity.locationStatus?.toLong())
            statement.bindLongOrNull(13, entity.isThirdPartyProvider?.let { if (it) 1L else 0L })
        }
    }

    private val deletionAdapter = object : EntityDeletionOrUpdateAdapter<LocationInfo>(db) {
        override fun createQuery() = "DELETE FROM `id_location_record` WHERE `c_time` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: LocationInfo) {
            statement.bindLongOrNull(1, entity.accuracyPolyline)
        }
    }

    override fun insert(vararg location: LocationInfo) {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            insertionAdapter.insert(location)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun delete(locations: List<LocationInfo>) {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            deletionAdapter.handleMultiple(locations)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun queryRecent(limit: Int): List<LocationInfo> {
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM id_location_record LIMIT (?)", 1)
        statement.bindLong(1, limit.toLong())
        db.assertNotSuspendingTransaction()
        try {
            return readLocations(query(db, statement, false, null))
        } finally {
            statement.release()
        }
    }

    override fun trimRecords() {
        db.assertNotSuspendingTransaction()
        val statement = db.compileStatement(
            "DELETE FROM id_location_record WHERE c_time NOT IN (SELECT c_time FROM id_location_record ORDER BY c_time DESC LIMIT 100)"
        )
        db.beginTransaction()
        try {
            statement.executeUpdateDelete()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            statement.close()
        }
    }

    override fun insertAndTrim(vararg location: LocationInfo) {
        db.beginTransaction()
        try {
            insert(*location)
            trimRecords()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun readLocations(cursor: Cursor): List<LocationInfo> = cursor.use {
        fun index(name: String) = it.getColumnIndexOrThrow(name)
        fun double(name: String) = index(name).let { i -> if (it.isNull(i)) null else it.getDouble(i) }
        fun long(name: String) = index(name).let { i -> if (it.isNull(i)) null else it.getLong(i) }
        fun text(name: String) = index(name).let { i -> if (it.isNull(i)) null else it.getString(i) }
        val result = ArrayList<LocationInfo>(it.count)
        while (it.moveToNext()) {
            result.add(
                LocationInfo(
                    timeRecord = converters.parseServiceType(text("extra_info")),
                    longitude = double("longitude"),
                    latitude = double("latitude"),
                    altitude = double("altitude"),
                    speed = double("speed")?.toFloat(),
                    direction = double("head")?.toFloat(),
                    accuracy = double("accuracy")?.toFloat(),
                    accuracyPolyline = long("c_time"),
                    providerType = long("provider")?.toInt(),
                    orderCount = long("ongoing_orders")?.toInt(),
                    orderInfos = converters.parseOrderInfoList(text("order_ids")),
                    locationStatus = long("work_status")?.toInt(),
                    isThirdPartyProvider = long("is_mockup")?.let { v -> v != 0L },
                ),
            )
        }
        result
    }

    private fun SupportSQLiteStatement.bindTextOrNull(index: Int, value: String?) =
        if (value == null) bindNull(index) else bindString(index, value)

    private fun SupportSQLiteStatement.bindDoubleOrNull(index: Int, value: Double?) =
        if (value == null) bindNull(index) else bindDouble(index, value)

    private fun SupportSQLiteStatement.bindLongOrNull(index: Int, value: Long?) =
        if (value == null) bindNull(index) else bindLong(index, value)

    companion object {
        /** The type converters these statements need. */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
