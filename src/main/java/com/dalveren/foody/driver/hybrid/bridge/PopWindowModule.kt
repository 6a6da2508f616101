/*
 * Shows a confirm dialog when a web page asks for one over the bridge, and reports back which
 * button was used. showPopup stops with a warning if the request or its popup data is null.
 * Otherwise it builds the dialog on the main dispatcher, waits for a foreground activity and shows
 * the dialog through DialogPopLauncher. The click and cancel callbacks turn the user's choice into
 * a ClickType code and send it back through sendResponse, while dismissal sends nothing.
 */
package com.dalveren.foody.driver.hybrid.bridge

import android.content.Context
import android.content.DialogInterface
import app.ForegroundTracker
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupRequest
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupResponse
import com.google.gson.JsonObject
import confirmdialog.ConfirmDialogParams
import dispatcher.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pop.launch.DialogPopLauncher
import app.log.LoggerFacade as LogUtils
import pop.Pop
import popup.PopupConfig
import webbridge.BridgeModule

class PopWindowModule(context: Context) : BridgeModule(context) {
    companion object {
        private const val TAG = "PopWindowModule"
    }

    override fun showPopup(request: ShowPopupRequest?) {
        if (request == null) {
            LogUtils.w(TAG) { "[onBridgeCalled] request empty" }
            return
        }
        val popUpData = request.popUp
        if (popUpData == null) {
            LogUtils.w(TAG) { "[onBridgeCalled] popUpData empty" }
            return
        }
        // GlobalScope is not tied to this module or to the page, so the coroutine is not cancelled
        // with either one while it waits for an activity.
        GlobalScope.launch(AppDispatchers.main()) {
            // Null texts become empty strings, so every button label and the title are non-null
            // when passed to ConfirmDialogParams.
            val title = popUpData.title ?: ""
            val message = popUpData.message ?: ""
            val okBtn = popUpData.okText ?: ""
            val cancelBtn = popUpData.cancelText ?: ""
            // The type depends on the raw title: a null or blank title gives 3, anything else
            // gives 1. For example, a title of "  " gives type 3, while the title text "  " is
            // still passed.
            val confirmDialogParams = ConfirmDialogParams(
                title = title,
                content = message,
                positiveText = okBtn,
                negativeText = cancelBtn,
                type = if (popUpData.title.isNullOrBlank()) 3 else 1
            )
            val activity = ForegroundTracker.awaitActivity()
            DialogPopLauncher().show(
                PopupConfig(
                    popName = "JsBridge",
                    data = confirmDialogParams,
                    clickCallback = object : Pop.ClickCallback {
                        override fun onClick(pop: Pop?, which: Int, extraData: JsonObject?) {
                            // The positive button sends 0 and the negative button sends 1. Any
                            // other button index sends 2.
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    sendClickResult(ClickType.OK)
                                }
                                DialogInterface.BUTTON_NEGATIVE -> {
                                    sendClickResult(ClickType.CANCEL)
                                }
                                else -> {
                                    sendClickResult(ClickType.OTHER)
                                }
                            }
                        }
                    },
                    dismissCallback = object : Pop.DismissCallback {
                        // Dismissal sends no response, so the page hears back only from a click or
                        // a cancel.
                        override fun onDismiss(pop: Pop?) {

                        }
                    },
                    cancelCallback = object : Pop.CancelCallback {
                        override fun onCancel(pop: Pop?) {
                            // Cancelling the dialog reports the same code, 1, as pressing the
                            // negative button, so the page cannot tell the two apart.
                            sendClickResult(ClickType.CANCEL)
                        }
                    },
                    activity = activity
                )
            )
        }
    }

    /**
     * Wraps the enum's integer code in a ShowPopupResponse as the clicked button and sends it to
     * the page.
     */
    private fun sendClickResult(type: ClickType) {
        sendResponse(ShowPopupResponse().withButtonClicked(type.type))
    }

    /**
     * These integer values are what the page receives, so changing them changes the bridge
     * response.
     */
    enum class ClickType(val type: Int) {
        OK(0),
        CANCEL(1),
        OTHER(2),
    }
}
