/*
 * Shows React-rendered popup dialogs over the foreground activity when JavaScript asks, and keeps
 * each one in a shared map keyed by popup name. show parses a JSON request, then on the main
 * dispatcher waits for an activity, builds and shows the dialog, and stores it. dismiss and
 * dismissAll close dialogs and drop their entries. A dialog's dismiss listener also removes its
 * entry and calls back with -1.
 */
package com.dalveren.foody.driver.react.module

import app.ForegroundTracker
import common.isActivityGone
import json.fromJsonString
import app.log.LoggerFacade
import api.model.GAGlobalPopupViewRequest
import app.login.LoginScope
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.widgets.ReactViewDialog
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import coroutine.AppDispatchers
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

/**
 * React module that shows and dismisses global popup dialogs, tracked by popup name.
 */
@XReactModule("GAGlobalPopupView")
class GAGlobalPopupView(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    /**
     * Because the map lives in the companion, every module instance shares it.
     */
    companion object {
        /**
         * key: popup_name
         */
        val dialogMap = ConcurrentHashMap<String, ReactViewDialog>()

        const val TAG = "GAGlobalPopupView"
    }

    @ReactMethod
    fun dismiss(popupName: String) {
        LoggerFacade.info(TAG) { "hide : $popupName" }

        dialogMap.let {
            val dialog = it[popupName]

            dialog?.let { d ->
                LoggerFacade.info(TAG) { "is $popupName showing: ${d.isShowing}" }
                if (d.isShowing) {
                    d.dismiss()
                }
                // The entry is removed whether or not the dialog was still showing.
                it.remove(popupName)
            }

            if (dialog == null) LoggerFacade.info(TAG) { "hide failed, map list not contains : $popupName" }
        }
    }

    @ReactMethod
    fun dismissAll() {
        dialogMap.entries.forEach {
            val v = it.value
            if (v.isShowing) v.dismiss()
        }
        // Clearing after the loop also drops entries whose dialogs were already hidden.
        dialogMap.clear()
    }

    @ReactMethod
    fun show(params: String, callback: Callback?) {
        LoggerFacade.info(TAG) { "show() >>>> params: $params" }

        val request = Gsons.default.fromJsonString(params, GAGlobalPopupViewRequest::class.java)
        // On a failed parse the method returns early and the callback is never invoked.
        if (request == null) {
            LoggerFacade.info(TAG) { "convert params failed >>>> params: $params" }
            return
        }

        LoginScope.launch(AppDispatchers.main()) {
            LoggerFacade.info(TAG) { "begin to check current activity" }
            // If the activity is gone, no dialog is made and no entry is stored.
            if (ForegroundTracker.awaitActivity().isActivityGone()) return@launch

            LoggerFacade.info(TAG) { "begin to create react view dialog" }
            val dialog = ReactViewDialog(
                ForegroundTracker.awaitActivity(),
                request.moduleName,
                request.props,
                request.isClosable(),
                object : ReactViewDialog.DismissListener {
                    override fun onDismissed() {
                        // The callback gets -1 and the unparsed params string as the request sent
                        // them.
                        callback?.invoke(-1, params)

                        if (dialogMap[request.popupName] != null) {
                            dialogMap.remove(request.popupName)
                        }
                    }

                }
            )
            dialog.show()

            LoggerFacade.info(TAG) { "add dialog to map: ${request.popupName}" }
            // The entry is stored after show(), and it replaces any entry already under this popup
            // name.
            dialogMap[request.popupName] = dialog
        }
    }
}
