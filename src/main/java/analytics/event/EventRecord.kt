package analytics.event

import xc.k
import com.google.gson.annotations.SerializedName

class EventRecord(

    @field:SerializedName("subtype") val subtype: Int,

    @field:SerializedName("payload")
    val payload: k,

    @field:SerializedName("sampleRate") val sampleRate: Int?,
)
