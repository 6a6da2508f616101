/*
 * Gathers device-id state for risk checks. execute reads a cached status and a cached id from
 * SpsStorage, reports both as events, and stores status 0 with an empty id. It then starts an
 * asynchronous id fetch, whose callback reports and stores the fresh status and id. Without
 * waiting for that result, it checks whether RiskService is enabled and runs an environment probe.
 * Ids are cut to MAX_LENGTH characters, any Throwable is printed and swallowed, and execute always
 * returns null.
 */
package com.dalveren.shpssdk.devicecollect;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.RiskService;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.DeviceIdHelper2;
import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.device.EnvironmentProbe;
import com.dalveren.shpssdk.device.ErrorReporter;
import com.dalveren.shpssdk.device.PackageInfoReader;
import com.dalveren.shpssdk.device.RiskTokenManager2;
import com.dalveren.shpssdk.device.SpsStorage;
import com.dalveren.shpssdk.device.collect.DataCollector;
import com.dalveren.shpssdk.device.event.EventReporter;

import java.util.HashMap;

/**
 * Reports the cached and freshly fetched device id state and runs environment checks.
 */
public class RiskEnvTask implements DataCollector {

    public static final String TASK_NAME = XorHexCodec.decode("2435", "vvuvvvvuu");

    /**
     * Upper bound on id length in characters; longer ids keep only their first 512 characters
     * before they are reported or stored.
     */
    private static final int MAX_LENGTH = 512;

    public RiskEnvTask()
    {

    }

    /**
     * Static bridge that lets the anonymous id callback reach the private reportResult.
     */
    public static void forwardResult(RiskEnvTask task, int env, String deviceId) { task.reportResult(env, deviceId); }

    @Override
    public String getTaskName() { return TASK_NAME; }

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
            Context context = RiskTokenManager2.getInstance().getContext();
            PackageInfoReader.getInstance();
            // This read can itself write a new stored result when the cached value is a boolean
            // string rather than a number.
            int nemuCacheState = readCachedStatus();
            EventReporter.getInstance().report(0x10A6, nemuCacheState);

            String token = readCachedToken();
            EventReporter.getInstance().report(0x10A7, token);

            // Stores status 0 and an empty id; these stay until the asynchronous callback
            // overwrites them.
            reportResult(0, null);
            // Fetch device ids asynchronously
            DeviceIdHelper2.fetchDeviceIdsAsync(context, new DeviceIdHelper2.IdResultCallback() {
                @Override
                public void onResult(String id) {
                    // 1 means the fetch gave a null or empty id, 2 means a non-empty id.
                    int status = TextUtils.isEmpty(id) ? 1 : 2;
                    EventReporter.getInstance().report(0x10A6, status);
                    if(!TextUtils.isEmpty(id) && id.length() > MAX_LENGTH) {
                        id = id.substring(0, MAX_LENGTH);
                    }
                    EventReporter.getInstance().report(0x10A7, id);

                    forwardResult(RiskEnvTask.this, status, id);
                }
            });

            // Runs right after the fetch is started, not after it finishes, so it never depends on
            // the fetched id.
            if(!DeviceInfo.isComponentEnabled(context, context.getPackageManager(), RiskService.class)) {
                ErrorReporter.report(32, ErrorReporter.ErrorCode.DEVICE_PROBE);
            }
            EnvironmentProbe.runProbe(context);
        }
        catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    private int readCachedStatus() {
        String content = SpsStorage.getString(XorHexCodec.decode("43444345", "wvuwvuwvu"), "");
        int status = 0;
        if(!TextUtils.isEmpty(content)) {
            String token = null;
            try {
                // Numeric content is used as is, e.g. "2" gives status 2 and nothing is rewritten.
                status = Integer.parseInt(content);
            } catch(Throwable t0) {
                // Not a number: treat it as a boolean flag and derive the status from the cached id
                try {
                    int result;
                    // Case-insensitive "true" gives 1 or 2 depending on whether the cached id is
                    // empty; any other text gives 0. The derived result is stored before it is
                    // returned. If this block throws, the status stays 0.
                    if(Boolean.parseBoolean(content)) {
                        token = readCachedToken();
                        if(TextUtils.isEmpty(token)) {
                            result = 1;
                        } else {
                            result = 2;
                        }
                    } else {
                        result = 0;
                    }

                    reportResult(result, token);
                    status = result;
                } catch(Throwable t1) {
                }
            }
        }
        return status;
    }

    private String readCachedToken() {
        String token = SpsStorage.getString(XorHexCodec.decode("41454044", "uwvwwwuww"), "");
        // An empty or missing value comes back as the empty default, untouched.
        if(!TextUtils.isEmpty(token) && token.length() > MAX_LENGTH) {
            token = token.substring(0, MAX_LENGTH);
        }
        return token;
    }

    /**
     * Status is stored as its decimal string, and a null id is stored as an empty string.
     */
    private void reportResult(int status, String token) {
        SpsStorage.putString(XorHexCodec.decode("43474344", "wuuvwuuuu"),"" + status);
        SpsStorage.putString(XorHexCodec.decode("41444045", "uvvvuvvww"),token == null ? "" : token);
    }
}
