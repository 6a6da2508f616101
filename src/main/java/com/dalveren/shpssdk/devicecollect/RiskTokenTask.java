/*
 * Requests a risk token over the network and passes the outcome to RiskTokenManager2,
 * RemoteConfigManager and an optional TaskCallback. execute takes a token string from ApiClient,
 * records startTime and posts the string through RequestManager. The response callback stores the
 * elapsed time under a success key or a failure key and records the last fetch time from the
 * corrected clock. It then routes to parseResponse or notifyFailure. A non-empty token in the
 * nested JSON object counts as success; every other outcome ends in notifyFailure.
 */
package com.dalveren.shpssdk.devicecollect;

import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.callback.TaskCallback;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.RiskTokenManager2;
import com.dalveren.shpssdk.device.SpsStorage;
import com.dalveren.shpssdk.device.collect.DataCollector;
import com.dalveren.shpssdk.config.RemoteConfigManager;
import com.dalveren.shpssdk.sync.ntp.TimeChangeWatcher;
import com.dalveren.shpssdk.network.RequestManager;
import com.dalveren.shpssdk.network.ResponseCallback;
import com.dalveren.shpssdk.network.cache.ResponseData;
import com.dalveren.shpssdk.upload.writer.StringPart;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a risk token and reports the outcome to the callback.
 */
public class RiskTokenTask implements DataCollector {
    /**
     * Set just before the request is posted; the response callback reads it through getStartTime
     * to work out the request duration.
     */
    private long startTime;
    private final TaskCallback callback;
    private int scene;

    public RiskTokenTask(int sc, TaskCallback cb) {
        this.callback = cb;
        this.scene = sc;
    }

    /**
     * Static bridges that let the anonymous response callback reach the private members.
     */
    public static void forwardResponse(RiskTokenTask task, ResponseData response) { task.parseResponse(response); }

    public static long getStartTime(RiskTokenTask task) { return task.startTime; }

    public static void forwardError(RiskTokenTask task, int code, String msg) { task.notifyFailure(code, msg); }

    @Override
    public String getTaskName() { return XorHexCodec.decode("2532", "wvwuuuvuu"); }

    @Override
    public void setParams(HashMap params) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public Object run() {
        return execute();
    }

    public Void execute() {
        try {
            // The callback's onCancel runs at the start of every execute, before any check or
            // request.
            if(callback != null) {
                callback.onCancel();
            }
           String riskTokenMock = ApiClient.getRiskToken();
            // An empty string fails at once with -424; no request is sent and startTime is left
            // unset.
            if(TextUtils.isEmpty(riskTokenMock)) {
                notifyFailure(-424, XorHexCodec.decode("1958120504", "wuwwvwwww"));
                return null;
            }

            startTime = System.currentTimeMillis();
            RequestManager.getInstance().postWithTimestamp(scene, new StringPart(riskTokenMock), new ResponseCallback() {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(ResponseData data) {
                    // Request duration
                    SpsStorage.putLong(XorHexCodec.decode("0246", "vuuuuuwuu"), System.currentTimeMillis() - getStartTime(RiskTokenTask.this));

                    // Recorded on both success and failure, using the corrected time rather than
                    // the raw device clock.
                    RemoteConfigManager.getInstance().setLastFetchTime(TimeChangeWatcher.getCorrectedTimeMillis());
                    forwardResponse(RiskTokenTask.this, data);
                }

                @Override
                public void onFailure(int code, String msg) {
                    SpsStorage.putLong(XorHexCodec.decode("0346", "wuuwwuvuu"), System.currentTimeMillis() - getStartTime(RiskTokenTask.this));

                    RemoteConfigManager.getInstance().setLastFetchTime(TimeChangeWatcher.getCorrectedTimeMillis());
                    forwardError(RiskTokenTask.this, code, msg);
                }
            });
        } catch (Throwable tr) {
            Logger2.logThrowableAsError(tr);
            tr.printStackTrace();
            // Any exception while setting up the request becomes failure code -425, with the
            // throwable's text as the message.
            notifyFailure(-425, tr.toString());
        }
        return null;
    }

    private void parseResponse(ResponseData data) {
        final String content = data.readContent();
        if(!TextUtils.isEmpty(content)) {
            try {
                JSONObject ret = new JSONObject(content);
                // Replaces the root with a nested object. If that object is absent, ret becomes
                // null, riskToken stays null and the flow ends in notifyFailure.
                ret = ret.optJSONObject(XorHexCodec.decode("13140314", "wuwuwuuwu"));
                String riskToken = null;
                if(ret != null) {
                    // The user id is set whenever the nested object exists, even when the token
                    // turns out empty; optString yields an empty string for a missing key.
                    RemoteConfigManager.getInstance().setUserId(ret.optString(XorHexCodec.decode("1513113F181019", "vuvvvvvuw")));

                    riskToken = ret.optString(XorHexCodec.decode("051E061C21191C1318", "wwuwuvwvv"));
                }

                if(!TextUtils.isEmpty(riskToken)) {
                    RemoteConfigManager.getInstance().updateToken(false, riskToken);

                    RiskTokenManager2.getInstance().onGetRiskTokenSuccess(riskToken);
                    // On success the token reaches the callback through onError, and the return
                    // skips notifyFailure.
                    if(callback != null) {
                        callback.onError(riskToken);
                    }
                    return;
                }
            } catch (JSONException e) {
                // A parse error is only logged; control falls through to notifyFailure with the
                // raw content as the message.
                Logger2.logThrowableAsError(e);
                e.printStackTrace();
            }
        }
        // The failure code is the response's status code. The message is the body, or a fixed
        // string when the body is empty.
        notifyFailure(data.getStatusCode(), TextUtils.isEmpty(content) ? XorHexCodec.decode("10171C19", "vvuuwuwww") : content);
    }

    private void notifyFailure(int code, String msg) {
        // The manager is notified first, before the certificate check, the log line and the
        // callback.
        RiskTokenManager2.getInstance().onGetRiskTokenFail(code, msg);

        if(!TextUtils.isEmpty(msg)) {
            // A message containing this marker substring also triggers onVerifyCertificationFail.
            if(msg.contains(XorHexCodec.decode("243F38263032283F232327242927323D323423", "wwwvuwwww"))) {
                RiskTokenManager2.getInstance().onVerifyCertificationFail(msg);
            }
        }

        Logger2.logError(XorHexCodec.decode("0710074D", "uuvwvvuww") + code + XorHexCodec.decode("5956", "uvwwuvuuv") + msg);

        if(callback != null) {
            // Failures reach the callback through onProgress with the same code and message.
            callback.onProgress(code, msg);
        }
    }
}
