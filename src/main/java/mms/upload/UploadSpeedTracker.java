/*
 * Estimates upload throughput per network type from finished uploads, keeping for each type the
 * five most recent speeds in bits per second, newest first. updateSpeed turns a size and a
 * duration into a speed. The first record goes through the shared executor so that the stored
 * history is loaded from MmsLocalStore before anything is appended; later records are appended
 * directly. Every append saves a JSON snapshot through the executor. Records are keyed by the
 * current network type, which updateNetworkType must first resolve from appContext; while it is
 * still -1, speeds are discarded.
 */
package mms.upload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalveren.sz.endpoint.endpointservice.network.NetWorkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.CompletionCallback;
import bratemex.MmsLogger;
import bratemex.BrateMexUtils;

/**
 * 根据上传视频/图片的大小和时间，记录当前网络的网络速度
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UploadSpeedTracker {

    /**
     * Maps the network type as a decimal string, e.g. "4", to a list of at most five speeds. Every
     * read and write in this class holds this map's own monitor.
     */
    public static final Map<String, List<Integer>> uploadSpeedMap = new HashMap<>(5);
    public static final float[] speedWeights = new float[]{0.4f, 0.25f, 0.15f, 0.1f, 0.1f};
    /**
     * -1 means the network type has not been resolved yet.
     */
    public static volatile int networkType = -1;
    /**
     * Set once the stored JSON has been read or reading has failed. It stays false when the JSON
     * parses to null, so the next load retries.
     */
    public static boolean speedMapLoaded = false;

    /**
     * Forces a fresh network-type lookup on the executor each time it is invoked.
     */
    public static CompletionCallback completionCallback = UploadSpeedTracker::refreshNetworkType;
    /**
     * Must be set for updateNetworkType to do anything.
     */
    public static Context appContext = null;


    public static Map<String, List<Integer>> getUploadSpeedMap() {
        synchronized (uploadSpeedMap) {
            // The map and each list are copied, so callers never see the lists that addSpeedRecord mutates.
            Map<String, List<Integer>> newUploadSpeedMap = new HashMap<>(uploadSpeedMap);
            for (Map.Entry<String, List<Integer>> entry : newUploadSpeedMap.entrySet()) {
                List<Integer> list = uploadSpeedMap.get(entry.getKey());
                if (list != null) {
                    entry.setValue(new ArrayList<>(list));
                }
            }
            return newUploadSpeedMap;
        }
    }

    /**
     * 更新当前网络
     */
    public static void updateNetworkType(boolean force) {
        // Without force, only the first lookup happens; once a type is known it is kept until a
        // forced refresh.
        if (networkType == -1 || force) {
            if (appContext != null) {
                networkType = NetWorkUtils.getNetworkType(appContext);
                MmsLogger.debug("EndpointInteractUtil", "getNetworkTypeIfNeed, networkType = " + networkType);
            }
        }
    }

    /**
     * 记录当前网络的上传速度
     *
     * @param speed 上传速度，单位 bps
     */
    public static void recordSpeed(int speed) {
        // step1: 加载已存的上传速度数据
        loadUploadSpeedMap();
        // step2: 计算新的上传速度数据
        addSpeedRecord(speed);
    }


    public static void saveUploadSpeedMap() {
        // Serializes a copy, so the map's lock is not held during JSON conversion.
        Map<String, List<Integer>> map = getUploadSpeedMap();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, List<Integer>>>() {
            }.getType();
            String str = gson.toJson(map, type);
            MmsUploadLogger.logWarn("EndpointInteractUtil", "saveUploadSpeedMap, str = " + str);
            if (!TextUtils.isEmpty(str)) {
                MmsLocalStore.saveSpeedMapJson(str);
            }
        } catch (Throwable e) {
            MmsUploadLogger.logError("EndpointInteractUtil", "saveUploadSpeedMap, e = " + e);
        }

    }

    /**
     * Runs under the class lock, so concurrent loaders wait and only the first one reads the
     * store.
     */
    @WorkerThread
    public static synchronized void loadUploadSpeedMap() {
        if (speedMapLoaded) {
            return;
        }

        try {
            String str = MmsLocalStore.getSpeedMapJson();
            if (!TextUtils.isEmpty(str)) {
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, List<Integer>>>() {
                }.getType();
                Map<String, List<Integer>> map = gson.fromJson(str, type);
                if (map == null) {
                    return;
                }
                synchronized (uploadSpeedMap) {
                    // putAll replaces any in-memory list for the same network key with the stored
                    // list.
                    uploadSpeedMap.putAll(map);
                    MmsUploadLogger.logInfo("EndpointInteractUtil", "loadUploadSpeedFormLocalIfNeed, uploadSpeedMap = " + uploadSpeedMap);
                }
            }
        } catch (Throwable e) {
            MmsUploadLogger.logError("EndpointInteractUtil", "loadUploadSpeedFormLocalIfNeed, e = " + e);
        }
        speedMapLoaded = true;
    }

    /**
     * 拿到上传数据的大小和耗时，记录当前网络的网络速度
     *
     * @param size   上传数据大小，单位 byte
     * @param costMs 上传耗时，单位 ms
     */
    public static void updateSpeed(long size, long costMs) {
        if (size <= 0 || costMs <= 0) {
            return;
        }

        // Bits per second. Example: 2,000,000 bytes in 4000 ms gives 2,000,000 * 8 * 1000 / 4000 =
        // 4,000,000 bps. Speeds above 2,147,483,647 are capped to fit an int.
        long speed = size * 8 * 1000 / costMs;
        MmsUploadLogger.logDebug("EndpointInteractUtil", "updateSpeed, speed = " + speed);
        // Before the history is loaded, loading and appending run together on the executor, so the
        // load cannot overwrite the new record.
        if (!speedMapLoaded) {
            recordSpeedAsync((int) Math.min(speed, Integer.MAX_VALUE));
        } else {
            addSpeedRecord((int) Math.min(speed, Integer.MAX_VALUE));
        }
    }

    public static void addSpeedRecord(int speed) {
        synchronized (uploadSpeedMap) {
            // Speeds measured before the network type is known are dropped, although a save is
            // still scheduled.
            if (networkType != -1) {
                List<Integer> list = uploadSpeedMap.get(String.valueOf(networkType));
                if (list == null) {
                    list = new ArrayList<>(5);
                    uploadSpeedMap.put(String.valueOf(networkType), list);
                }

                // Evicts the oldest entry, e.g. [50, 40, 30, 20, 10] plus 60 becomes [60, 50, 40,
                // 30, 20].
                if (list.size() >= 5) {
                    list.remove(list.size() - 1);
                }
                list.add(0, speed);
            }
        }
        saveSpeedMapAsync();

    }

    public static void updateNetworkTypeAsync(final boolean force) {
        BrateMexUtils.getExecutor().submit(() -> updateNetworkType(force));
    }

    public static void recordSpeedAsync(final int speed) {
        BrateMexUtils.getExecutor().submit(() -> recordSpeed(speed));
    }

    public static void saveSpeedMapAsync() {
        BrateMexUtils.getExecutor().submit(UploadSpeedTracker::saveUploadSpeedMap);
    }

    public static void refreshNetworkType() {
        updateNetworkTypeAsync(true);
    }
}
