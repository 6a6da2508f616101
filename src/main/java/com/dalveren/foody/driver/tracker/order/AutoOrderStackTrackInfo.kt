/*
 * Holds the list of Item delivery details, which is empty by default.
 */
package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep

@Keep
data class AutoOrderStackTrackInfo (

    val delivery_details: List<Item> = listOf()
)
