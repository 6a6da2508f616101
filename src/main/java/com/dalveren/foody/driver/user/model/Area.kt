/*
 * Area record stored in the Room table "area" and read from JSON by Gson under the same key names.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Keep
@Entity(tableName = "area")
data class Area(
    @ColumnInfo(name = "id")
    @SerializedName("id")
    @PrimaryKey(autoGenerate = false)
    val id: String = "",

    @ColumnInfo(name = "area_name")
    @SerializedName("area_name")
    val area_name: String = "",

    @ColumnInfo(name = "area_status")
    @SerializedName("area_status")
    val area_status: Int = 0,

    @ColumnInfo(name = "timezone")
    @SerializedName("timezone")
    val timezone: String = ""
)
