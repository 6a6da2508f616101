package analytics.event

import xc.k
import yc.c_2

class EventRecord(

    @field:c_2("subtype") val subtype: Int,

    @field:c_2("payload")
    val payload: k,

    @field:c_2("sampleRate") val sampleRate: Int?,
)
