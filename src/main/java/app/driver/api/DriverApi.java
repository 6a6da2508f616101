/*
 * Retrofit declaration of the driver delivery endpoints. Most methods return a Call, which the
 * caller must execute or enqueue itself. getAssignmentInfo instead takes a Continuation, which is
 * how a Kotlin suspend function appears from Java. Path parameters are substituted into the URL
 * template, and request objects are serialized as the JSON body.
 */
package app.driver.api;

import com.dalveren.foody.common.network.BaseResponse;

import app.delivery.DriverDeliveryListApi;
import app.driver2.ContinuePickupReq;
import app.driver2.GetAssignmentInfoReq;
import app.driver2.GetUnresponsivePickupsRsp;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DriverApi {
    /**
     * This is the only endpoint that sets an explicit Accept header; filter_type is sent as an
     * integer query parameter.
     */
    @Headers({
            "Accept: application/json"
    })
    @GET("/api/driver/v2/driver-deliveries")
    @NotNull
    Call<DriverDeliveryListApi.DeliveryListResp> getDeliveries(
            @Query("filter_type") int type
    );

    /**
     * The Continuation parameter makes this a suspend call for Kotlin coroutines, so its declared
     * return type is Object.
     */
    @POST("/api/v6/assignment/get-assignment-info")
    Object getAssignmentInfo(
            @Body @NotNull GetAssignmentInfoReq req,
            @NotNull Continuation<? super Response<BaseResponse<Object>>> $completion
    );

    @POST("/api/driver/pickup-orders/{pickup_order_id}/action/continue-pickup")
    @NotNull
    Call<BaseResponse<Object>> continuePickup(
            @Path("pickup_order_id") @NotNull String id,
            @Body @NotNull ContinuePickupReq req
    );

    /**
     * This uses the same ContinuePickupReq body as continuePickup but addresses a delivery order
     * id instead of a pickup order id.
     */
    @POST("/api/driver/deliveries/{delivery_order_id}/action/continue-pickup")
    @NotNull
    Call<BaseResponse<Object>> continueDelivery(
            @Path("delivery_order_id") @NotNull String id,
            @Body @NotNull ContinuePickupReq req
    );

    @GET("/api/driver/driver-deliveries/-/unresponsive-pickups")
    @NotNull
    Call<BaseResponse<GetUnresponsivePickupsRsp>> getUnresponsivePickups();
}
