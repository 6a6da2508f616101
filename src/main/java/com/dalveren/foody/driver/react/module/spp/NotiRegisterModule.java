/*
 * Lets React Native choose which server notifications it receives. registerNotiCodes and
 * registerNotiTaskNames replace two static lists that every instance of the module shares.
 * checkIfNeedEmitToRn matches each incoming notification against these lists and emits a match as
 * a JSON string under the "didReceiveServerEvent" event. Until a list is registered it is empty,
 * so nothing is emitted. Each registration replaces the previous list rather than adding to it.
 */
package com.dalveren.foody.driver.react.module.spp;

import app.log.LoggerFacade;
import app.servicelocator.ServiceLoader;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dalveren.android.base.common.gson.Gsons;
import com.dalveren.android.react.service.IReactService;
import com.dalveren.foody.driver.react.module.protocol.NotiCodes;
import com.dalveren.foody.driver.react.module.protocol.NotiTaskNames;
import com.dalveren.protocol.action.Notification;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.DataResponse;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class NotiRegisterModule extends ReactContextBaseJavaModule {
    public static final String NAME = "GANotiRegister";

    private static List<Integer> registeredNotiCodes = new ArrayList<>();
    private static List<String> registeredTaskNames = new ArrayList<>();

    public NotiRegisterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static void checkIfNeedEmitToRn(Notification notification) {
        boolean canEmitNoti = false;

        JsonObject jsonObject = new JsonObject();
        // By default the whole notification is serialised and nested under "data", so "data" holds
        // a string rather than an object.
        jsonObject.addProperty("data", Gsons.INSTANCE.getDefault().toJson(notification));
        // 1219 marks a task notification, matched by its task name
        if (notification.noticode == 1219 && registeredTaskNames.contains(notification.task_name)) {
            // A registered task name emits an object with only "data" and no "type", except for
            // the task below.
            canEmitNoti = true;

            // This task gets a rebuilt payload: "type" is the code, and "data" is a string holding
            // only ctime, noticode, task_name and custom_data.
            if(notification.task_name.equals("friends_event_push")) {
                jsonObject = new JsonObject();
                jsonObject.addProperty("type", notification.noticode);

                JsonObject dataObj = new JsonObject();
                dataObj.addProperty("ctime", notification.ctime);
                dataObj.addProperty("noticode", notification.noticode);
                dataObj.addProperty("task_name", notification.task_name);
                dataObj.addProperty("custom_data", notification.custom_data);
                jsonObject.addProperty("data", dataObj.toString());
            }
        } else if (registeredNotiCodes.contains(notification.noticode)) {
            canEmitNoti = true;
            // On this path "type" sits next to the full serialised notification.
            jsonObject.addProperty("type", notification.noticode);
        }

        if(canEmitNoti) {
            final IReactService reactService = ServiceLoader.getService(IReactService.class);
            // Without an IReactService the event is dropped.
            if(reactService != null){
                reactService.emitEventToRN("didReceiveServerEvent", jsonObject.toString());
            }
        }
    }

    @ReactMethod
    public void registerNotiCodes(final String action) {
        try {
            NotiCodes notiCodes = Gsons.INSTANCE.getDefault().fromJson(action, NotiCodes.class);
            List<Integer> noticodes = notiCodes.notiCodes;
            // A missing list keeps the previous registration, and so does a JsonSyntaxException.
            if (noticodes != null) {
                registeredNotiCodes = noticodes;
            }
        } catch (final JsonSyntaxException e) {
            LoggerFacade.error(NAME, () -> e.getMessage());
        }
    }

    @ReactMethod
    public void registerNotiTaskNames(final String action, final Promise promise) {
        PromiseResolver<DataResponse> resolver = new PromiseResolver(promise);

        try {
            NotiTaskNames notiTaskNames = Gsons.INSTANCE.getDefault().fromJson(action, NotiTaskNames.class);
            List<String> taskNames = notiTaskNames.getNotiTaskNames();
            registeredTaskNames = taskNames;
            // The promise resolves in both cases; the error case keeps the previous task names.
            resolver.resolve(DataResponse.success());
        } catch (final JsonSyntaxException e) {
            e.printStackTrace();
            resolver.resolve(DataResponse.error());
        }
    }
}
