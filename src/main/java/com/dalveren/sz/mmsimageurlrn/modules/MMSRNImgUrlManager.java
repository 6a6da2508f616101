/*
 * Exposes image URL lookup and an origin URL table to React Native JavaScript, and pushes the
 * table again when its config changes. Every URL call, async or blocking, goes through
 * getImgUrlInternal and produces the same JSON string. getOriginImgUrlDic must run first for
 * updates to flow: it stores this module in a static weak reference and registers a static
 * listener under "mms_image". When that listener fires, it rereads the table from PairProvider and
 * emits it as an onDataChange event in the same shape generateMap gives the first snapshot.
 */
package com.dalveren.sz.mmsimageurlrn.modules;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.support.Switchable;
import ui.support.ViewHelper;
import app.garbenor.IxdeViaLogger;
import mms.image.MMSImgScheduler;
import app.provider.PairProvider;
import endpoint.EndpointConfigService;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.JsonObject;

@Keep
public class MMSRNImgUrlManager extends ReactContextBaseJavaModule {

    private static final String TAG = "MMSRNImgUrlManager";

    /**
     * Shared by all instances and never reset; setEnabled advances it.
     */
    private static int version = 0;
    /**
     * Weak so the static listener does not keep a torn-down module alive; once the module is
     * collected, notifications are dropped.
     */
    private static WeakReference<MMSRNImgUrlManager> weakReference;
    private static final Switchable dataUpdateListener = new Switchable() {
        @Override
        public void setEnabled(boolean enable) {
            Map<String, Pair<String, String>> originUrlMap = PairProvider.getPairs();

            if (weakReference == null) {
                return;
            }

            MMSRNImgUrlManager module = weakReference.get();
            if (module != null) {
                // Example: after two enabled calls and one disabled call the events carry versions
                // 1, 2 and 0; a later enabled call sends 3.
                module.sendJSEvent(originUrlMap, enable ? ++version : 0);
            }
        }

        @Override
        public void reset() {
            ViewHelper.setup(this);
        }
    };

    private static String fetchUrlToJson(String imgId, int biz, String suffix) {
        String result = MMSImgScheduler.getImgUrl(imgId, biz, suffix);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hasSucceed", !TextUtils.isEmpty(result));
        jsonObject.addProperty("imgUrl", result);
        String joString = jsonObject.toString();

        IxdeViaLogger.logInfo(TAG,
                "fetchUrlToJson result:" + joString + ", imgId:" + imgId + " biz:" + biz + " suffix:"
                        + suffix);
        return joString;
    }

    @ReactMethod
    public void getImgUrl(String callArgs, Promise promise) {
        getImgUrlInternal(callArgs, promise);
    }

    @ReactMethod
    public void getImgHttpsUrl(String callArgs, Promise promise) {
        getImgUrlInternal(callArgs, promise);
    }

    /**
     * Runs on the JavaScript thread and blocks it until the lookup returns; the JSON string is the
     * call's return value instead of a promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getImgUrlSync(String callArgs) {
        return getImgUrlInternal(callArgs, null);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getImgHttpsUrlSync(String callArgs) {
        return getImgUrlInternal(callArgs, null);
    }

    /**
     * With a promise, the result is resolved through it and null is returned; with a null promise
     * the same string is returned directly. Missing keys default to biz -1 and an empty imgId and
     * suffix.
     */
    private String getImgUrlInternal(String callArgs, @Nullable Promise promise) {
        try {
            JSONObject jo = new JSONObject(callArgs);
            int biz = jo.optInt("biz", -1);
            String joString = fetchUrlToJson(jo.optString("imgId", ""), biz, jo.optString("suffix", ""));
            if (promise != null) {
                promise.resolve(joString);
                return null;
            }
            return joString;
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject jo = new JsonObject();
            jo.addProperty("ok", false);
            jo.addProperty("url", "");
            String joString = jo.toString();
            if (promise != null) {
                promise.resolve(joString);
                return null;
            }
            return joString;
        }
    }

    @ReactMethod
    public void getImgUrlByHttps(String callArgs, Promise promise) {
        getImgUrlInternal(callArgs, promise);
    }

    @ReactMethod
    public void getOriginImgUrlDic(Promise promise) {
        // Each call replaces the reference, so only the module that called last receives change
        // events.
        weakReference = new WeakReference<>(this);
        EndpointConfigService.getInstance().registerListener("mms_image", dataUpdateListener);

        Map<String, Pair<String, String>> originUrlMap = PairProvider.getPairs();
        Log.d(TAG + "_" + hashCode(), "getOriginImgUrlDic, originUrlMap = " + originUrlMap);
        // The first snapshot always carries version 0.
        promise.resolve(generateMap(originUrlMap, 0));
    }

    @NonNull
    private WritableMap generateMap(
            @Nullable Map<String, Pair<String, String>> originUrlMap, int version) {
        WritableMap map = Arguments.createMap();
        map.putInt("version", version);

        if (originUrlMap != null) {
            for (Map.Entry<String, Pair<String, String>> entry : originUrlMap.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }

                WritableArray array = Arguments.createArray();
                array.pushString(entry.getValue().first);
                array.pushString(entry.getValue().second);

                map.putArray(entry.getKey(), array);
            }
        }

        return map;
    }

    public MMSRNImgUrlManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private void sendJSEvent(@Nullable Map<String, Pair<String, String>> originUrlMap, int version) {
        Log.d(TAG, "sendJSEvent, originUrlMap = " + originUrlMap);
        ReactContext reactContext = getReactApplicationContext();
        if (reactContext != null) {
            // JavaScript receives the payload by subscribing to onDataChange on the device event
            // emitter; with a null context nothing is sent.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onDataChange", generateMap(originUrlMap, version));
        }
    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
