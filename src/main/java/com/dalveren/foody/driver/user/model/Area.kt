package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import yc.c_2

@Keep
@Entity(tableName = "area")
data class Area(
    @ColumnInfo(name = "id")
    @c_2("id")
    @PrimaryKey(autoGenerate = false)
    val id: String = "",

    @ColumnInfo(name = "area_name")
    @c_2("area_name")
    val area_name: String = "",

    @ColumnInfo(name = "area_status")
    @c_2("area_status")
    val area_status: Int = 0,

    @ColumnInfo(name = "timezone")
    @c_2("timezone")
    val timezone: String = ""
)
