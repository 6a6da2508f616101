package app.location.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A location fix kept by its time (UserDB's location_record table). */
@Entity(tableName = "location_record")
data class LocationRecord(
    @PrimaryKey
    @ColumnInfo(name = "timeStamp")
    val timeStamp: Long,
    @ColumnInfo(name = "lat")
    val lat: Double,
    @ColumnInfo(name = "lng")
    val lng: Double,
    @ColumnInfo(name = "is_mock_location")
    val isMockLocation: Boolean,
    @ColumnInfo(name = "orientation")
    val orientation: Float,
    @ColumnInfo(name = "speed")
    val speed: Float,
    @ColumnInfo(name = "accuracy")
    val accuracy: Float,
    @ColumnInfo(name = "provider")
    val provider: Int,
    @ColumnInfo(name = "offline_ext_inf")
    val offlineExtInf: String? = null
)
