/*
 * Retrofit interface for the driver consent endpoints. Reply status, agree and reject return Call
 * objects that the caller must execute or enqueue, and both actions post the same
 * ConsentWriteRequest body.
 */
package app.consent.api;

import com.dalveren.foody.common.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

import consent.ConsentReply;
import consent.ConsentWriteRequest;
import consent.ConsentsDetailReply;
import consent.ConsentsStatusResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConsentApi {

    @GET("api/driver/consents/reply-status")
    @NotNull
    Call<ConsentsStatusResponse> getReplyStatus();

    /**
     * The trailing Continuation makes Retrofit run this as a Kotlin suspend function, so it is
     * meant for coroutine callers rather than direct Java use.
     */
    @GET("api/driver/consents")
    Object getConsents(
            @Query("consent_id") @NotNull String consentId,
            @NotNull Continuation<? super Response<BaseResponse<ConsentsDetailReply>>> continuation
    );

    @POST("api/driver/consents/-/action/agree")
    @NotNull
    Call<ConsentReply> agree(@Body @NotNull ConsentWriteRequest request);

    @POST("api/driver/consents/-/action/reject")
    @NotNull
    Call<ConsentReply> reject(@Body @NotNull ConsentWriteRequest request);
}
