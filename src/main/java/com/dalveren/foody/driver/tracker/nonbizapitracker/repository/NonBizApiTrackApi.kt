package com.dalveren.foody.driver.tracker.nonbizapitracker.repository

import evnevia.track.BatchNonBizApiTrackRequest
import evnevia.track.NonBizApiReqTrackResponse
import retrofit2.http.Body
import retrofit2.http.POST

/** The tracking server's upload of request-tracking batches. */
interface NonBizApiTrackApi {
    @POST("api/v1/evnevia/track")
    suspend fun report(@Body request: BatchNonBizApiTrackRequest): NonBizApiReqTrackResponse
}
