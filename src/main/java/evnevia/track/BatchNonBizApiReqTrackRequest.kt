/*
 * Gson-mapped batch of request track events, serialized under "events", inheriting ConsentConfig.
 */
package evnevia.track

import com.google.gson.annotations.SerializedName

data class BatchNonBizApiReqTrackRequest(
    @SerializedName("events")
    val events: List<NonBizApiReqTrackRequest> = listOf()
) : ConsentConfig()
