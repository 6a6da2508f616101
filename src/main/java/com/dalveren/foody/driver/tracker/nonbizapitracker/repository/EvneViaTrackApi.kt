package com.dalveren.foody.driver.tracker.nonbizapitracker.repository

import evnevia.track.BatchEvneViaTrackRequest
import evnevia.track.EvneViaReqTrackResponse
import retrofit2.http.Body
import retrofit2.http.POST

/** The tracking server's upload of request-tracking batches. */
interface EvneViaTrackApi {
    @POST("api/v1/evnevia/track")
    suspend fun report(@Body request: BatchEvneViaTrackRequest): EvneViaReqTrackResponse
}
