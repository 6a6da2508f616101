package com.dalveren.foody.driver.react.module.tracker

import androidx.annotation.Keep
import event.data.EventData
import xc.k
import yc.c_2

@Keep
class AppPerfMonData(
    @c_2("subtype")
    val subtype: Int,
    @c_2("payload")
    val payload: k
) : EventData() {
    /**
     * Every instance reports type 1703; only subtype tells the events apart.
     */
    override fun getType(): Int = 1703
}
