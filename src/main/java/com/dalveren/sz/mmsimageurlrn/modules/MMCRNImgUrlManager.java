/*
 * Exposes image URL lookup to React Native JavaScript: each call takes a JSON string of arguments,
 * asks MMSImgScheduler for the URL and resolves the promise with a JSON string. Both bridge
 * methods parse the same keys and share fetchUrlToJson, so identical input gives identical
 * results.
 */
package com.dalveren.sz.mmsimageurlrn.modules;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.garbenor.IxdeViaLogger;
import mms.image.MMSImgScheduler;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

import com.google.gson.JsonObject;

@Keep
public class MMCRNImgUrlManager extends ReactContextBaseJavaModule {

    private static final String TAG = "MMCRNImgUrlManager";

    /**
     * hasSucceed is true only when the scheduler returns a non-empty string; null or "" gives
     * false. The result and all inputs are logged on every call.
     */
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
        try {
            JSONObject jo = new JSONObject(callArgs);
            // Missing or non-numeric keys fall back to defaults: biz -1, and imgId and suffix the
            // empty string.
            int biz = jo.optInt("biz", -1);
            String joString = fetchUrlToJson(jo.optString("imgId", ""), biz, jo.optString("suffix", ""));
            promise.resolve(joString);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject jo = new JsonObject();
            jo.addProperty("ok", false);
            jo.addProperty("url", "");
            String joString = jo.toString();
            promise.resolve(joString);
        }
    }

    @ReactMethod
    public void getImgHttpsUrl(String callArgs, Promise promise) {
        try {
            JSONObject jo = new JSONObject(callArgs);
            int biz = jo.optInt("biz", -1);
            String joString = fetchUrlToJson(jo.optString("imgId", ""), biz, jo.optString("suffix", ""));
            promise.resolve(joString);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject jo = new JsonObject();
            jo.addProperty("ok", false);
            jo.addProperty("url", "");
            String joString = jo.toString();
            promise.resolve(joString);
        }
    }

    public MMCRNImgUrlManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }
}
