package com.dalveren.foody.driver.test

import app.drawer.DrawerMenuStatusController
import app.calneria.data.CallAlternativeData
import app.calneria.data.CalneRiaRequest
import app.calneria.data.ReceiverUserData
import json.toJsonObject
import json.toJson
import app.servicelocator.ServiceLoader
import checkin.UserRepository
import com.google.gson.JsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import com.dalveren.calneria.ICallService
import calneria.init.CallFoodBizData
import kotlinx.coroutines.delay
import missedcall.pn.BizData
import retrofit2.Retrofit

suspend fun firstApiCallTask(retrofitClient: Retrofit?) {
    // Retrofit's execute() runs the request synchronously and blocks the calling thread, so call
    // this where blocking is acceptable. A null client makes it a no-op, and the response is
    // discarded.
    retrofitClient?.create(DriverTestActivity.DeliveriesApi::class.java)
        ?.fetchDeliveries(page = 1)
        ?.execute()
}

/**
 * Same as firstApiCallTask: blocking execute(), no-op on a null client, response discarded.
 */
suspend fun secondApiCallTask(retrofitClient: Retrofit?) {
    retrofitClient?.create(DriverTestActivity.SpxExpressesApi::class.java)
        ?.fetchSpxExpresses(page = 1)
        ?.execute()
}

suspend fun thirdApiCallTask(retrofitClient: Retrofit?) {
    retrofitClient?.create(DriverTestActivity.DriverDeliveriesApi::class.java)
        ?.fetchDriverDeliveries(page = 1)
        ?.execute()
}

/**
 * delay() is cancellable, so cancelling during the 5 s wait means the event is never sent. It is
 * also skipped without error when no IReactService is registered.
 */
suspend fun createProfileEventTask() {
    // Wait 5 seconds
    delay(5000)

    ServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
        "vnDriverAppCreateProfile",
        JsonObject().toJson()
    )
}

suspend fun showAllDrawerTask() {
    delay(5000)

    UserRepository.loadUser()

    // Apply drawer menu status
    DrawerMenuStatusController.setStatus(EnumDrawerMenuStatus.SHOW_ALL)
}

suspend fun showPartialDrawerTask() {
    delay(5000)

    // Apply drawer menu status
    DrawerMenuStatusController.setStatus(EnumDrawerMenuStatus.SHOW_PARTIAL)
}

/**
 * Same pattern with a 10 s wait: cancellation or a missing IReactService means nothing is emitted.
 */
suspend fun sameDayTrainingFinishedTask() {
    delay(10000)

    ServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
        "spxSameDayTrainingFinished",
        JsonObject().toString()
    )
}

suspend fun warehouseQrScannedTask() {
    delay(10000)

    ServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
        "spxWarehouseQRScanned",
        JsonObject().toString()
    )
}

suspend fun warehouseDeliveryConfirmedTask() {
    delay(10000)

    ServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
        "spxWarehouseDriverDeliveryOrderConfirmed",
        JsonObject().toString()
    )
}

/**
 * Does nothing when no ICallService is registered. The unnamed trailing 0 compiles only because it
 * sits in CallFoodBizData's fifth parameter position.
 */
suspend fun DriverTestActivity.makeCallTask() {
    ServiceLoader.getService(ICallService::class.java)?.let { callService ->
        val callRequest = CalneRiaRequest(
            roomId = 123,
            shopId = 234,
            receiverUserData = ReceiverUserData(
                userId = 789012345,
                displayName = "Test User",
                avatar = "https://example.com/avatar.jpg"
            ),
            alternativeData = CallAlternativeData(
                receiverPhoneNumber = "+8600000000001",
                callerDisplayPhoneNumber = "+8600000000002"
            ),
            bizData = BizData(
                value = CallFoodBizData(
                    requestID = "conv_123",
                    roomTypeID = 4,
                    requestBizType = 1,
                    requestBizID = "order_456",
                    0
                ).toJsonObject()
            )
        )

        callService.makeCall(
            data = callRequest,
            fragmentActivity = this@makeCallTask
        )
    }
}
