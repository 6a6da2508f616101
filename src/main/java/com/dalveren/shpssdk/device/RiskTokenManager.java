/*
 * Builds a singleton that produces a risk token, using a message handler thread to collect device
 * data and run a token task. Callers hand a callback to requestRiskToken; once a native call
 * accepts the session, a delayed timeout message later resolves the token on the main thread.
 * Fetching is serialized through fetchPending: requestFetch queues one fetch message, doFetch runs
 * three collectors in parallel and waits on a latch bounded by the remote config timeout, then
 * startTask launches a RiskTokenTask whose callbacks store or clear the token and release the
 * flag. resolveToken chains fallback sources, posts a state event that can trigger another fetch,
 * and appends a digest of the stored token.
 */
package com.dalveren.shpssdk.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.ApiResponse;
import com.dalveren.shpssdk.SHPSECSDBDataException;
import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.callback.TaskCallback;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.collect.DataCollector;
import com.dalveren.shpssdk.device.event.EventReporter;
import com.dalveren.shpssdk.devicecollect.DeviceCollector;
import com.dalveren.shpssdk.devicecollect.DeviceInfoCollector;
import com.dalveren.shpssdk.devicecollect.RiskEnvTask;
import com.dalveren.shpssdk.devicecollect.RiskTokenTask;
import com.dalveren.shpssdk.devicecollect.TokenFetcher;
import com.dalveren.shpssdk.config.RemoteConfigManager;
import com.dalveren.shpssdk.model.RemoteConfig;
import com.dalveren.shpssdk.model.RiskTokenRequest;
import com.dalveren.shpssdk.network.RequestManager;
import com.dalveren.shpssdk.network.ResponseCallback;
import com.dalveren.shpssdk.network.cache.ResponseData;
import com.dalveren.shpssdk.upload.writer.StringPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class RiskTokenManager
implements Handler.Callback {
    /**
     * The switch in handleMessage uses the same numeric values as literals, so changing one of
     * these constants alone does not change which case a message reaches.
     */
    private static final int MSG_FETCH_TOKEN = 1919;
    private static final int MSG_EVENT = 19191;
    private static final int MSG_CALLBACK_TIMEOUT = 191919;
    private static final int MSG_FETCH_DEFAULT = 191920;
    /**
     * handlerThread and handler dispatch messages to this class's handleMessage, while taskThread
     * and taskHandler only run posted Runnables; either pair stays null if its thread could not be
     * created.
     */
    private HandlerThread taskThread;
    private HandlerThread handlerThread;
    private Handler taskHandler;
    private Handler handler;
    /**
     * Written only through the synchronized setToken; onProgress stores a progress string here,
     * onError clears it, and appendDigest clears it after turning it into a digest.
     */
    private volatile String token = null;
    /**
     * startTimeMs marks the start of doFetch for the total duration it stores, while
     * collectDurationMs spans from collector launch to the last collector finishing (or the
     * timeout) and is reported in onCancel.
     */
    private long startTimeMs;
    private long collectDurationMs;
    /**
     * Created lazily by the first doFetch; onCancel calls finishFetch on it, so that callback
     * relies on a fetch having run first.
     */
    private TokenFetcher tokenFetcher = null;
    private final DeviceCollector deviceCollector = new DeviceCollector();
    private final DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(true);
    private final RiskEnvTask riskEnvTask = new RiskEnvTask();
    /**
     * Keyed by session id: requestRiskToken adds an entry and deliverCallback removes it once its
     * callback has been invoked.
     */
    private final HashMap<String, RiskTokenRequest> pendingRequests = new HashMap<>();
    /**
     * Set by requestFetch and cleared by resetFetchState, so at most one fetch message is queued
     * between those two calls.
     */
    private final AtomicBoolean fetchPending = new AtomicBoolean(false);
    private static volatile RiskTokenManager instance;

    /**
     * When the token is empty it is replaced with ErrorReporter's last error, which may itself be
     * empty or null.
     */
    private String ensureNonEmpty(String token) {
        return TextUtils.isEmpty(token) ? ErrorReporter.getLastError() : token;
    }

    /**
     * Appends a digest only when both the argument and the stored token are non-empty. The stored
     * token is cleared first, so a given stored value yields a digest for one call only. A
     * 100-character stored value has only its first 75 characters Base64-encoded before the
     * separator and hash are appended. Any throwable is logged and the token is returned as it
     * stood before the append.
     */
    private String appendDigest(String token) {
        try {
            if (!TextUtils.isEmpty(token)) {
                String rawToken = RiskTokenManager.getInstance().getToken();
                if (!TextUtils.isEmpty(rawToken)) {
                    this.setToken(null);
                    XorHexCodec.decodeXor("0B0B", "wwvuuwuuv");
                    // only the first 75 characters of the stored value are encoded
                    String hash = SpsCrypto.base64Encode((rawToken.length() > 75 ? rawToken.substring(0, 75) : rawToken).getBytes());
                    if (!TextUtils.isEmpty(hash)) {
                        token = token + XorHexCodec.decodeXor("0A0A", "vvvuvvwww") + hash;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            Logger2.logThrowableAsWarn(throwable);
        }
        return token;
    }

    /**
     * Returns null when the task thread could not be started in the constructor.
     */
    public Looper getTaskLooper() {
        if (this.taskHandler != null) {
            return this.taskHandler.getLooper();
        }
        return null;
    }

    public Handler getTaskHandler() {
        return this.taskHandler;
    }

    /**
     * Returns false, and queues nothing, when the task handler is missing or the runnable is null,
     * so callers can tell the work was not scheduled.
     */
    public boolean postToTask(Runnable r) {
        if (this.taskHandler != null && r != null) {
            this.taskHandler.post(r);
            return true;
        }
        return false;
    }

    public boolean postToTaskDelayed(Runnable r, long delayMillis) {
        if (this.taskHandler != null && r != null) {
            this.taskHandler.postDelayed(r, delayMillis);
            return true;
        }
        return false;
    }

    /**
     * Removes only posts of this runnable that have not started yet; one already running is not
     * interrupted.
     */
    public void cancelTask(Runnable r) {
        if (this.taskHandler != null && r != null) {
            this.taskHandler.removeCallbacks(r);
        }
    }

    /**
     * Each handler thread is created in its own try block, so if one fails only that thread and
     * its handler become null and the instance is still built.
     */
    private RiskTokenManager() {
        try {
            this.handlerThread = new HandlerThread(XorHexCodec.decodeXor("0406055B16180710", "wvvvuwuuv"));
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper(), this);
        }
        catch (Throwable e) {
            this.handlerThread = null;
            this.handler = null;
        }
        try {
            this.taskThread = new HandlerThread(XorHexCodec.decodeXor("0605055A180610", "uuvwuuwvu"));
            this.taskThread.start();
            this.taskHandler = new Handler(this.taskThread.getLooper());
        }
        catch (Throwable e) {
            this.taskThread = null;
            this.taskHandler = null;
        }
    }

    /**
     * Runs a RiskTokenTask for the given callback type. onError clears the token and releases the
     * fetch flag; onProgress stores the progress as the token and releases the flag; onCancel
     * reports the integrity token, timings and flags and then updates the config token.
     */
    private void startTask(int callbackType) {
        RiskTokenTask task = new RiskTokenTask(callbackType, new TaskCallback(){

            @Override
            public void onError(String error) {
                RiskTokenManager.this.setToken(null);
                RemoteConfigManager.getInstance().flushPendingFlags();
                ErrorReporter.trackStep(8, ErrorReporter.ErrorCode.ON_ERROR);
                RiskTokenManager.this.resetFetchState();
            }

            @Override
            public void onCancel() {
                ErrorReporter.trackStep(8, ErrorReporter.ErrorCode.START_FETCH);
                if (RiskTokenManager2.getInstance().shouldRequestIntegrityToken()) {
                    String rawToken;
                    if (RiskTokenManager2.getInstance().isPrepared() && !RiskTokenManager2.getInstance().isFailed()) {
                        // Busy-waits without sleeping, calling getRiskToken repeatedly, so the
                        // thread running this callback is held for up to the full second.
                        long start = SystemClock.elapsedRealtime();
                        // poll for up to one second until a token is available
                        do {
                            rawToken = RiskTokenManager2.getInstance().getRiskToken();
                        } while (TextUtils.isEmpty(rawToken) && SystemClock.elapsedRealtime() - start <= 1_000L);
                    } else {
                        rawToken = null;
                    }
                    // Falls back to the cached risk token when polling returned nothing or was
                    // skipped because the provider was not prepared or had failed.
                    String reported = TextUtils.isEmpty(rawToken) ? RiskTokenManager2.getInstance().getCachedRiskToken() : rawToken;
                    EventReporter.getInstance().report(4351, reported);
                }
                RiskTokenManager.this.tokenFetcher.finishFetch();
                ApiClient.callApi(4095, RemoteConfigManager.getInstance().getDeviceId());
                // Sends the collection time measured in doFetch as a decimal string.
                ApiClient.callApi(4219, "" + RiskTokenManager.this.collectDurationMs);
                String triggered = RemoteConfigManager.getInstance().consumeFlag(XorHexCodec.decodeXor("050F58031F1B12", "vuuwvvwwv"));
                // A consumed flag is reported once, and a config entry is then set to null.
                if (!triggered.isEmpty()) {
                    ApiClient.callApi(4242, triggered);
                    RemoteConfigManager.getInstance().putConfig(XorHexCodec.decodeXor("050F5A031C1A13", "vuwwuwvwu"), null);
                }
                RemoteConfigManager.getInstance().updateToken(true, ApiClient.getFallbackToken());
            }

            @Override
            public void onProgress(int progress, String message) {
                // With progress 5 and message "x" the token becomes "5", the separator and "x";
                // with an empty message it is just "5".
                RiskTokenManager.this.setToken(progress + (TextUtils.isEmpty(message) ? "" : XorHexCodec.decodeXor("5B", "wuvvvvvuu") + message));
                ErrorReporter.trackStep(8, ErrorReporter.ErrorCode.ON_FAILURE);
                Logger2.logInfo(XorHexCodec.decodeXor("4D5A", "uvvvuvuuv") + progress + XorHexCodec.decodeXor("5B", "wwuuuwwwv") + (TextUtils.isEmpty(message) ? "" : message));
                RiskTokenManager.this.resetFetchState();
            }
        });
        task.execute();
    }

    /**
     * Runs on the handler thread while the collectors work elsewhere. Native call 65533 must
     * return status 3 with a non-empty payload; the payload is Base64-encoded and posted, and a
     * field of the JSON reply is passed to native call 65532, whose status 1 sets the device id
     * and status 0 stores a config value.
     */
    private void sendCollectedData() {
        ErrorReporter.trackStart(128, ErrorReporter.ErrorCode.PARSE_RESPONSE);
        ApiResponse resp = ApiClient.fetchData(65533);
        if (resp.status != 3 || resp.payload == null || resp.payload.length <= 0) {
            Logger2.logError(XorHexCodec.decodeXor("43434245454A", "uvwvvwuvw") + resp.status);
            return;
        }
        // Starts empty so that an encoding failure falls through to the empty check below and
        // nothing is posted.
        String base64 = "";
        try {
            base64 = SpsCrypto.base64Encode(resp.payload);
        }
        catch (Throwable e) {
            Logger2.logThrowableAsError(e);
        }
        Logger2.logInfo(XorHexCodec.decodeXor("414040454548", "wuuvvuuwu") + base64.length());
        if (TextUtils.isEmpty(base64)) {
            return;
        }
        RequestManager.getInstance().postToBaseUrl(new StringPart(base64), new ResponseCallback(){

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseData response) {
                String body = response.readContent();
                // A null body logs a placeholder instead of a length; the cast to Object lets the
                // conditional mix a String with an Integer.
                Logger2.logError(XorHexCodec.decodeXor("43434045474F56144A", "uvuvuuvww") + response.getStatusCode() + XorHexCodec.decodeXor("5A55194B", "vuuvvvuuv") + (body == null ? XorHexCodec.decodeXor("45", "uwvuwuuuw") : (Object)body.length()));
                if (!TextUtils.isEmpty(body)) {
                    try {
                        String resolved;
                        JSONObject json = new JSONObject(body);
                        String encrypted = json.optString(XorHexCodec.decodeXor("12140116", "vuuwwvvuw"));
                        Logger2.logError(XorHexCodec.decodeXor("40404245474C57114A", "vuwvuvwuw") + encrypted.length());
                        // A missing or empty field stores a marker in config and skips the decrypt
                        // call.
                        if (TextUtils.isEmpty(encrypted)) {
                            RemoteConfigManager.getInstance().putConfig(XorHexCodec.decodeXor("1D161A1316131214071F071304100707", "vuvwuuuuw"), XorHexCodec.decodeXor("161A1B101E105714061C5507130302051B0555101806030E5711170114", "uuuvwwwuv"));
                            return;
                        }
                        ApiResponse decryptResp = ApiClient.callApi(65532, encrypted);
                        Logger2.logError(XorHexCodec.decodeXor("40424345454A", "vwvvwwwvu") + decryptResp.status);
                        // Empty data, and any status other than 1 or 0, leave config unchanged.
                        if (!TextUtils.isEmpty(resolved = decryptResp.data)) {
                            if (decryptResp.status == 1) {
                                RemoteConfigManager.getInstance().setDeviceId(resolved);
                            } else if (decryptResp.status == 0) {
                                RemoteConfigManager.getInstance().putConfig(XorHexCodec.decodeXor("1C05161911161311120507", "wuuuuuuvw"), resolved);
                            }
                        }
                    }
                    catch (Throwable t) {
                        Logger2.logThrowableAsError(t);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Records the failure as the code, followed by the separator and message when one
                // is given.
                RemoteConfigManager.getInstance().putConfig(XorHexCodec.decodeXor("1E151911161111120407", "uvuuuwvwv"), code + (TextUtils.isEmpty(message) ? "" : XorHexCodec.decodeXor("5A", "vvvuvwwww") + message));
                Logger2.logError(XorHexCodec.decodeXor("41404045454D561648", "wuuvwwvuu") + code + XorHexCodec.decodeXor("59561B4B", "uvvvvuvuv") + (message == null ? "" : message));
            }
        });
    }

    /**
     * Clearing fetchPending lets the next requestFetch queue a new fetch; the error, progress and
     * exception paths all call this.
     */
    private void resetFetchState() {
        Logger2.logInfo(XorHexCodec.decodeXor("0215581348", "uvuvuuwvw") + ErrorReporter.getLastError());
        this.fetchPending.set(false);
        if (RiskTokenManager2.getInstance().isPollingEnabled()) {
            Logger2.logWtf();
        }
    }

    /**
     * One event string starts a fetch with callback type 2 when a refresh is due, and the other
     * starts one with type 3 when the cache has expired; any other string, or an unmet condition,
     * returns without fetching.
     */
    private void handleStateEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        int callbackType;
        if (TextUtils.equals(event, XorHexCodec.decodeXor("031F1A1047", "wvwuvuwvw"))) {
            if (!RemoteConfigManager.getInstance().isRefreshDue()) {
                return;
            }
            callbackType = 2;
        } else {
            if (!TextUtils.equals(event, XorHexCodec.decodeXor("031F181245", "wvuwwuwww"))
                    || !RemoteConfigManager.getInstance().isCacheExpired()) {
                return;
            }
            callbackType = 3;
        }
        this.requestFetch(callbackType);
    }

    /**
     * Runs on the handler thread. It launches the three collectors through TaskScheduler, does the
     * flush and upload on this thread, waits on the latch only if collectors are still running,
     * and then starts the token task.
     */
    private void doFetch(int callbackType) {
        try {
            this.startTimeMs = SystemClock.elapsedRealtime();
            ErrorReporter.trackStep(4, ErrorReporter.ErrorCode.START_FETCH);
            if (this.tokenFetcher == null) {
                this.tokenFetcher = new TokenFetcher(RiskTokenManager2.getInstance().getContext());
            }
            this.tokenFetcher.startFetch();
            List<DataCollector> initList = new ArrayList<DataCollector>();
            initList.add(this.deviceCollector);
            this.deviceInfoCollector.reportSystemInfo();
            initList.add(this.deviceInfoCollector);
            initList.add(this.riskEnvTask);
            long beginTime = SystemClock.elapsedRealtime();
            // Each collector sets this to its own finish time, so after the wait it holds the
            // latest finish seen; it starts at beginTime so the duration is zero if none reports.
            AtomicLong end = new AtomicLong(beginTime);
            CountDownLatch countDownLatch = new CountDownLatch(initList.size());
            // Reports five expected steps, the three collectors plus two more.
            int expectedCount = initList.size() + 2;
            ErrorReporter.trackStart(128, ErrorReporter.ErrorCode.withCount(expectedCount));
            for (DataCollector collector : initList) {
                TaskScheduler.post(() -> RiskTokenManager.runCollector(collector, countDownLatch, end));
            }
            // flushCalls and sendCollectedData run on this thread in parallel with the collectors,
            // so the upload does not wait for collection to finish.
            ApiClient.flushCalls();
            this.sendCollectedData();
            if (countDownLatch.getCount() > 0L) {
                long cfgTimeout = RemoteConfig.getConfigTimeout();
                try {
                    countDownLatch.await(cfgTimeout, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    // On interruption the end is pinned to the timeout, so the reported duration
                    // equals the configured timeout.
                    end.set(cfgTimeout + beginTime);
                }
            }
            ErrorReporter.trackStep(4, ErrorReporter.ErrorCode.ON_ERROR);
            Logger2.logInfo(XorHexCodec.decodeXor("435B", "wwuvuwvww") + ErrorReporter.getLastError());
            // For example, with beginTime 1000 and the last collector finishing at 1450,
            // collectDurationMs is 450.
            this.collectDurationMs = end.get() - beginTime;
            this.startTask(callbackType);
            // Stores the total time since startTimeMs, which includes starting the task.
            SpsStorage.putLong(XorHexCodec.decodeXor("0146", "uwvuvvvuu"), SystemClock.elapsedRealtime() - this.startTimeMs);
        }
        catch (Throwable e) {
            ErrorReporter.trackStep(4, ErrorReporter.ErrorCode.ON_FAILURE);
            Logger2.logThrowableAsError(e);
            this.resetFetchState();
        }
    }

    /**
     * The timestamp update and countDown sit outside the try, so a throwing collector still
     * releases the latch; its timing is stored only when run completes.
     */
    private static void runCollector(DataCollector collector, CountDownLatch latch, AtomicLong last) {
        try {
            long ts = SystemClock.elapsedRealtime();
            collector.run();
            SpsStorage.putString(XorHexCodec.decodeXor("44343432473234333533374245344645", "uuvvuvuvv") + collector.getTaskName(), Long.toString(SystemClock.elapsedRealtime() - ts));
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        last.set(SystemClock.elapsedRealtime());
        latch.countDown();
    }

    /**
     * Chooses one of three event strings based on whether the token is empty, longer than 400
     * characters, or neither. Nothing is sent until SpsLogger is initialized, and an event is not
     * queued while another event message is still pending, so bursts collapse into one.
     */
    private void postEventMessage(String fallback) {
        try {
            String event;
            if (!SpsLogger.getInstance().isInitialized()) return;
            if (TextUtils.isEmpty(fallback)) {
                event = XorHexCodec.decodeXor("031C1A1247", "wuwwvwvvu");
            } else if (fallback.length() > 400) {
                event = XorHexCodec.decodeXor("021F1A1246", "vvwwwwwvv");
            } else {
                event = XorHexCodec.decodeXor("031F1B1047", "wvvuuuuuw");
            }
            if (!this.handler.hasMessages(19191)) {
                Message message = Message.obtain();
                message.what = 19191;
                message.obj = event;
                this.handler.sendMessage(message);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves delivery to the main thread because deliverCallback invokes the caller's callback.
     */
    private void deliverCallbackOnMain(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        RiskTokenManager2.getInstance().runOnMain(() -> this.deliverCallback(sessionId));
    }

    /**
     * Removing the entry after the callback means a second delivery for the same id, for example a
     * timeout after handleResult, finds no entry and does nothing.
     */
    private void deliverCallback(String sessionId) {
        RiskTokenRequest entry = this.pendingRequests.get(sessionId);
        if (entry == null) {
            return;
        }
        if (entry.getCallback() != null) {
            entry.getCallback().onResult(this.resolveToken());
        }
        this.pendingRequests.remove(sessionId);
    }

    /**
     * Always returns true, and a throwable from any case is printed so the handler thread keeps
     * running. Case 1919 fetches using arg1 as the callback type, and case 191920 starts the task
     * with type 4 without collecting.
     */
    @Override
    public boolean handleMessage(Message message) {
        try {
            switch (message.what) {
                case 1919: {
                    this.doFetch(message.arg1);
                    break;
                }
                case 191920: {
                    this.startTask(4);
                    break;
                }
                case 191919: {
                    Object obj = message.obj;
                    // Timeout messages carry the session id, and anything else in obj is ignored.
                    if (!(obj instanceof String)) break;
                    this.deliverCallbackOnMain((String)obj);
                    break;
                }
                case 19191: {
                    String event = (String)message.obj;
                    this.handleStateEvent(event);
                    break;
                }
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Synchronized writes pair with the volatile field, so getToken sees the latest value without
     * locking.
     */
    public synchronized void setToken(String content) {
        this.token = content;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Prefers the cached device id, then the last error, and returns "" instead of null.
     */
    public String getDeviceIdSafe() {
        String value = ApiClient.getCachedDeviceId();
        if (TextUtils.isEmpty(value)) {
            value = ErrorReporter.getLastError();
        }
        return value == null ? "" : value;
    }

    /**
     * Returns the data only for status 1 with a non-empty value, otherwise "".
     */
    public String fetchConfigValue(String key) {
        ApiResponse resp = ApiClient.callApi(20483, key);
        if (resp.status == 1 && resp.data != null && !resp.data.isEmpty()) {
            return resp.data;
        }
        return "";
    }

    /**
     * encrypt true selects native call 65518 and false selects 65517. Anything but status 3 with a
     * non-empty payload throws SHPSECSDBDataException carrying the status and the last error.
     */
    public byte[] transformBytes(byte[] data, boolean encrypt) {
        ApiResponse resp = ApiClient.callApiRaw(encrypt ? 65518 : 65517, data);
        if (resp.status == 3 && resp.payload != null && resp.payload.length > 0) {
            return resp.payload;
        }
        throw new SHPSECSDBDataException(String.format(XorHexCodec.decodeXor("161A12134A50135B561806114B5206", "uuvvwuwwv"), Integer.valueOf(resp.status), ErrorReporter.getLastError()));
    }

    /**
     * Falls back to the last error when the transform returns empty, and never returns null.
     */
    public String transformValue(String input, boolean encrypt) {
        String result = ApiClient.transformString(input, encrypt);
        if (TextUtils.isEmpty(result)) {
            result = ErrorReporter.getLastError();
        }
        return result == null ? "" : result;
    }

    public String getConfigValidToken() {
        return RemoteConfigManager.getInstance().getValidToken();
    }

    /**
     * Double-checked locking on the volatile instance ensures the constructor, and so its two
     * threads, runs once.
     */
    public static RiskTokenManager getInstance() {
        if (RiskTokenManager.instance == null) {
            synchronized (RiskTokenManager.class) {
                if (RiskTokenManager.instance == null) {
                    RiskTokenManager.instance = new RiskTokenManager();
                }
            }
        }
        return RiskTokenManager.instance;
    }

    /**
     * A null callback is ignored. If the SDK is not ready, or native call 59 rejects the session
     * id, the result is delivered at once on the caller's thread. Otherwise the request is stored
     * and a timeout message is scheduled after its poll interval. Without a handler no timeout is
     * scheduled, and only handleResult with status 0 can deliver the result.
     */
    public void requestRiskToken(SPSRiskTokenCallback callback, int intervalMs) {
        if (callback == null) {
            return;
        }
        if (!RiskTokenManager2.getInstance().isInReadyState()) {
            callback.onResult(this.resolveToken());
            return;
        }
        RiskTokenRequest request = new RiskTokenRequest(callback, intervalMs);
        ApiResponse resp = ApiClient.callApi(59, request.getSessionId());
        if (resp.status == 1) {
            this.pendingRequests.put(request.getSessionId(), request);
            Message message = Message.obtain();
            message.what = 191919;
            message.obj = request.getSessionId();
            if (this.handler != null) {
                this.handler.sendMessageDelayed(message, request.getPollIntervalMs());
            }
        } else {
            callback.onResult(this.resolveToken());
        }
    }

    /**
     * Takes the first non-empty value of the config token, the device id and the fallback token.
     * It then posts a state event based on that value, which may start a fetch, and appends the
     * digest; the result is passed through ensureNonEmpty.
     */
    public String resolveToken() {
        String rawToken = RemoteConfigManager.getInstance().getToken();
        if (TextUtils.isEmpty(rawToken)) {
            rawToken = RemoteConfigManager.getInstance().getDeviceId();
        }
        if (TextUtils.isEmpty(rawToken)) {
            rawToken = ApiClient.getFallbackToken();
        }
        this.postEventMessage(rawToken);
        String resolved = this.appendDigest(rawToken);
        return this.ensureNonEmpty(resolved);
    }

    /**
     * Status 0 delivers the pending callback for the session id in data; any other status queues a
     * task start with type 4, skipping collection.
     */
    public void handleResult(String data, int status) {
        if (status == 0) {
            this.deliverCallbackOnMain(data);
        } else if (this.handler != null) {
            this.handler.sendEmptyMessage(191920);
        }
    }

    /**
     * getAndSet drops calls made while a fetch is pending rather than queuing them. A second check
     * skips sending if a fetch message is already queued. A failure while sending releases the
     * flag again.
     */
    public void requestFetch(int callbackType) {
        ErrorReporter.trackStart(128, ErrorReporter.ErrorCode.STATE_CHANGE);
        if (this.fetchPending.getAndSet(true)) {
            return;
        }
        try {
            if (!this.handler.hasMessages(1919)) {
                Message message = Message.obtain();
                message.what = 1919;
                message.arg1 = callbackType;
                this.handler.sendMessage(message);
            }
        }
        catch (Throwable e) {
            Logger2.logThrowableAsError(e);
            this.resetFetchState();
        }
    }

}
