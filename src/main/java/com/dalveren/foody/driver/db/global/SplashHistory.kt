package com.dalveren.foody.driver.db.global

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One splash shown to the driver (table splash_history of GlobalDB): when, which, and its text.
 */
@Entity(tableName = "splash_history")
data class SplashHistory(
    @PrimaryKey val showTime: Long,
    val id: String,
    val message: String?,
)
