/*
 * Lazily created singleton that sets up the SDK from an InitConfig and keeps a Play Integrity
 * token. init moves state from NOT_INITIALIZED through INITIALIZING to READY or FAILED and hands
 * config to other managers. When shouldRequestIntegrityToken allows it, init also prepares a token
 * provider whose success callback at once requests a token. Tokens are kept in memory and in
 * SpsStorage with their fetch time; getRiskToken drops the in-memory one after 10 minutes and
 * re-requests. getCachedRiskToken reloads from storage and hides entries older than 20 minutes,
 * while SPSCallback methods forward to config.callback through runOnMain.
 */
package com.dalveren.shpssdk.device;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.StandardIntegrityManager.PrepareIntegrityTokenRequest;
import com.google.android.play.core.integrity.StandardIntegrityManager.StandardIntegrityToken;
import com.google.android.play.core.integrity.StandardIntegrityManager.StandardIntegrityTokenProvider;
import com.google.android.play.core.integrity.StandardIntegrityManager.StandardIntegrityTokenRequest;
import com.dalveren.shpssdk.SPSCallback;
import com.dalveren.shpssdk.SPSExtCallbackAdapter;
import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.ErrorReporter.ErrorCode;
import com.dalveren.shpssdk.device.SpsLogger.InitConfig;
import com.dalveren.shpssdk.config.RemoteConfigManager;
import com.dalveren.shpssdk.device.event.EventReporter;
import com.dalveren.shpssdk.sync.ntp.TimeChangeWatcher;
import com.dalveren.shpssdk.risk.RiskManager;
import com.dalveren.shpssdk.network.RequestManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RiskTokenManager2 implements SPSCallback {

    private static volatile RiskTokenManager2 instance;
    /**
     * Live token and its fetch time in milliseconds; getRiskToken clears both once they are over
     * 10 minutes old.
     */
    private volatile String token;
    private volatile long tokenTime;
    /**
     * Copy of the latest token, also persisted; getCachedRiskToken reloads it from SpsStorage
     * whenever it is empty.
     */
    private volatile String cachedToken;
    private volatile long cachedTokenTime;
    private volatile Context appContext = null;
    private InitConfig config = null;
    private volatile StandardIntegrityTokenProvider tokenProvider;
    /**
     * Goes from NOT_INITIALIZED to INITIALIZING to READY or FAILED, and falls back to
     * NOT_INITIALIZED when init finds no config or context.
     */
    private volatile ErrorCode state = ErrorCode.NOT_INITIALIZED;
    /**
     * Held true while a provider request is in flight, so requestIntegrityTokenFromProvider starts
     * one at a time; the success and failure callbacks clear it.
     */
    private final AtomicBoolean tokenRequesting = new AtomicBoolean(false);
    private final AtomicBoolean prepared = new AtomicBoolean(false);
    /**
     * Set by logError, cleared when a token arrives, and read through isFailed.
     */
    private final AtomicBoolean failed = new AtomicBoolean(false);
    private Handler handler;

    private RiskTokenManager2() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            // Obtains the current Application through a static method looked up by reflection
            Object app = ReflectUtils.invokeStaticByName(XorHexCodec.decodeXor("14181307191C1259170506593415011F011F010F231D04101713", "uvwuvuvwv"),
                    XorHexCodec.decodeXor("16030704131B033706051A1C1517011E1918", "uvuvvuwvv"));
            if (app instanceof Application) {
                Context context = ((Application) app).getApplicationContext();
                appContext = context;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // If the handler could not be created, runOnMain runs callbacks inline on the calling
            // thread, and postToMain drops them.
        }
    }

    /**
     * Runs on a successful prepare, storing the provider and at once requesting the first token.
     */
    private void setTokenProvider(StandardIntegrityTokenProvider provider) {
        tokenProvider = provider;
        requestIntegrityTokenFromProvider();
    }

    /**
     * Calls TimeChangeWatcher.getInstance, then passes the sandbox, debug, timeout and cache
     * settings to RiskManager; scheduleRefresh runs it on TaskScheduler.
     */
    private void reportConfig() {
        TimeChangeWatcher.getInstance();
        RiskManager riskManager = RiskManager.getInstance();
        riskManager.applyConfig(config.useSandbox, config.debug, config.readTimeout, config.enableCache);
    }

    /**
     * isReady here posts the outcome to the host callback through runOnMain.
     */
    private void applyReadyState(boolean success) {
        state = success ? ErrorCode.READY : ErrorCode.FAILED;
        ErrorReporter.updateState(1, state);
        isReady(success);
    }

    /**
     * connectTimeout is used as the cloud project number. prepared is set once the asynchronous
     * prepare is issued, not when it finishes, so isPrepared can be true before any provider
     * exists.
     */
    private void prepareIntegrityToken2() {
        if (!shouldRequestIntegrityToken()) {
            return;
        }
        try {
            EventReporter.getInstance().report(4350, config.connectTimeout);

            IntegrityManagerFactory
                    .createStandard(appContext)
                    .prepareIntegrityToken(
                            PrepareIntegrityTokenRequest.builder()
                                    .setCloudProjectNumber(config.connectTimeout)
                                    .build()
                    )
                    .addOnSuccessListener(provider -> setTokenProvider(provider))
                    .addOnFailureListener(e1 -> logError(e1));

            prepared.set(true);
        } catch (Throwable e) {
            logError(e);
        }
    }

    /**
     * Stores the exception text under a decoded key and sets the failed flag; null is ignored.
     */
    private void logError(Throwable e) {
        if (e != null) {
            SpsStorage.putString(XorHexCodec.decodeXor("4445104313401013131342154E4441164541414E464012464717441142411045", "wwvvvvuuu"), e.toString());
            failed.set(true);
        }
    }

    /**
     * A non-empty config.secret is reported and set as the request URL, and SSL is configured only
     * when headers are non-empty.
     */
    private void reportConfigEvents() {
        EventReporter.getInstance().report(4215, getStatusCode());
        RequestManager.getInstance().fillParams(config.params);
        if (!TextUtils.isEmpty(config.secret)) {
            EventReporter.getInstance().report(4302, config.secret);
            RequestManager.getInstance().setUrl(config.secret);
        }
        if (!config.headers.isEmpty()) {
            RequestManager.getInstance().configureSsl(config.headers, config.keyManagers);
        }
    }

    /**
     * This and the other dispatch methods do nothing until a config with a callback has been
     * stored.
     */
    private void dispatchRiskToken(String token) {
        if (config != null && config.callback != null) {
            config.callback.onGetRiskTokenSuccess(token);
        }
    }

    private void dispatchPollResult(SPSType type) {
        if (config != null && config.callback != null) {
            config.callback.pollResult(type);
        }
    }

    private void dispatchRiskTokenFail(int errorCode, String errorMsg) {
        if (config != null && config.callback != null) {
            config.callback.onGetRiskTokenFail(errorCode, errorMsg);
        }
    }

    /**
     * Provider success gives the live and cached token one shared timestamp and persists both. It
     * then clears the in-flight and failed flags so later requests can run.
     */
    private void onIntegrityTokenReceived(StandardIntegrityToken result) {
        token = result.token();
        tokenTime = System.currentTimeMillis();
        cachedToken = token;
        cachedTokenTime = tokenTime;
        SpsStorage.putString(XorHexCodec.decodeXor("44431142444E104244424C4C14444E1146404344114E46121045434043104246", "vuuvvwuuu"), cachedToken);
        SpsStorage.putLong(XorHexCodec.decodeXor("4247161112104E40431241401711101447114740474C42434715134444131443", "vwuuwuwwu"), cachedTokenTime);
        tokenRequesting.set(false);
        failed.set(false);
    }

    /**
     * Map results reach only a callback that is an SPSExtCallbackAdapter; other callbacks never
     * see them.
     */
    private void dispatchExtPollResult(Map map) {
        if (hasExtCallback()) {
            ((SPSExtCallbackAdapter) config.callback).pollResult(map);
        }
    }

    private void scheduleRefresh() {
        TaskScheduler.post(() -> reportConfig());
    }

    /**
     * Double-checked locking on the class; the volatile field lets other threads see a fully built
     * instance.
     */
    public static RiskTokenManager2 getInstance() {
        if (instance == null) {
            synchronized (RiskTokenManager2.class) {
                if (instance == null) {
                    instance = new RiskTokenManager2();
                }
            }
        }
        return instance;
    }

    private void dispatchVerifyCertificationFail(String msg) {
        if (config != null && config.callback != null) {
            config.callback.onVerifyCertificationFail(msg);
        }
    }

    private void dispatchReady(boolean isReady) {
        if (config != null && config.callback != null) {
            config.callback.isReady(isReady);
        }
    }

    /**
     * Clearing the in-flight flag lets a later getRiskToken retry, while logError leaves failed
     * set.
     */
    private void onIntegrityRequestFailed(Exception e) {
        logError(e);
        tokenRequesting.set(false);
    }

    /**
     * Each SPSCallback override below except spsLog hands its result to runOnMain rather than
     * calling the host callback directly.
     */
    @Override
    public void isReady(boolean isReady) {
        runOnMain(() -> dispatchReady(isReady));
    }

    @Override
    public void onGetRiskTokenFail(int errorCode, String errorMsg) {
        runOnMain(() -> dispatchRiskTokenFail(errorCode, errorMsg));
    }

    @Override
    public void onGetRiskTokenSuccess(String token) {
        runOnMain(() -> dispatchRiskToken(token));
    }

    @Override
    public void onVerifyCertificationFail(String msg) {
        runOnMain(() -> dispatchVerifyCertificationFail(msg));
    }

    @Override
    public void pollResult(SPSType pollType) {
        runOnMain(() -> dispatchPollResult(pollType));
    }

    @Override
    public void spsLog(int logType, String logInfo) {
        // Log entries skip the main thread and go straight to SpsLogger's queue.
        SpsLogger.getInstance().enqueueLog(logType, logInfo);
    }

    public Context getContext() {
        return appContext;
    }

    public void postToMain(Runnable runnable) {
        // Unlike runOnMain, a missing handler makes this drop the runnable.
        if (handler != null && runnable != null) {
            handler.post(runnable);
        }
    }

    public boolean isErrorCode3001() {
        return getStatusCode() == 3001;
    }

    public boolean hasExtCallback() {
        return config != null && config.callback instanceof SPSExtCallbackAdapter;
    }

    public void pollExtResult(Map<Integer, SPSExtType> info) {
        runOnMain(() -> dispatchExtPollResult(info));
    }

    public void requestIntegrityTokenFromProvider() {
        // getAndSet claims the flag atomically, so of several concurrent callers just one starts a
        // request; nothing is done before a provider exists.
        if (tokenProvider == null || tokenRequesting.getAndSet(true)) {
            return;
        }

        try {
            String androidId = Settings.Secure.getString(
                    appContext.getContentResolver(),
                    XorHexCodec.decodeXor("16191207181E13291E13", "wwvuwwwvw")
            );
            // The request hash is SpsCrypto.digestString of a Settings.Secure value read under a
            // decoded name.
            String requestHash = SpsCrypto.digestString(androidId);
            StandardIntegrityTokenRequest request = StandardIntegrityTokenRequest.builder()
                    .setRequestHash(requestHash)
                    .build();

            tokenProvider
                    .request(request)
                    .addOnSuccessListener(response -> onIntegrityTokenReceived(response))
                    .addOnFailureListener(e1 -> onIntegrityRequestFailed(e1));
        } catch (Throwable e) {
            logError(e);
        }
    }

    public boolean isPrepared() {
        return prepared.get();
    }

    public String getCachedRiskToken() {
        // Double-checked load from SpsStorage when the in-memory copy is empty; missing entries
        // give an empty token and a time of 0.
        if (TextUtils.isEmpty(cachedToken)) {
            synchronized (RiskTokenManager2.class) {
                if (TextUtils.isEmpty(cachedToken)) {
                    cachedToken = SpsStorage.getString(XorHexCodec.decodeXor("45431342474C124247434C4E14474C1346434244134E45101245404143124245", "wuwvuuwuv"), "");
                    cachedTokenTime = SpsStorage.getLong(XorHexCodec.decodeXor("4247161310134F42431241401513131545114740474E40404617134444131641", "vwuwuvvuu"), 0);
                }
            }

        }
        // A stored token older than 20 minutes is treated as expired
        if (!TextUtils.isEmpty(cachedToken) && Math.abs(System.currentTimeMillis() - cachedTokenTime) > 20 * 60 * 1000) {
            // For example, a token stored 25 minutes ago gives 1,500,000 ms, over the 1,200,000 ms
            // limit, so empty is returned while the stored value stays; Math.abs also expires a
            // time lying ahead of the clock.
            return "";
        }
        return cachedToken;
    }

    public String getRiskToken() {
        // After 10 minutes the token is dropped and a new one is requested
        if (!TextUtils.isEmpty(token) && Math.abs(System.currentTimeMillis() - tokenTime) > 10 * 60 * 1000) {
            // 10 minutes is 600,000 ms. Only a non-empty, expired token starts a refresh, and the
            // new token arrives asynchronously, so this call returns empty.
            token = "";
            tokenTime = 0;
            requestIntegrityTokenFromProvider();
        }

        return token;
    }

    public boolean isErrorCode1001() {
        return getStatusCode() == 1001;
    }

    public void init(InitConfig initConfig) {
        // State 128 is recorded before any check, so every call reports it, even a repeated one.
        ErrorReporter.recordState(128, ErrorCode.READY);
        if (state != ErrorCode.NOT_INITIALIZED) {
            return;
        }
        // The volatile check plus the recheck under the class lock let only one caller run setup.
        synchronized (RiskTokenManager2.class) {
            if (state != ErrorCode.NOT_INITIALIZED) {
                return;
            }
            state = ErrorCode.INITIALIZING;
            ErrorReporter.updateState(1, state);

            // A null initConfig keeps any earlier config. Without a config or a context, state
            // returns to NOT_INITIALIZED, so init can be retried after initContext.
            if (initConfig != null) {
                config = initConfig;
            }
            if (config == null || appContext == null) {
                state = ErrorCode.NOT_INITIALIZED;
                ErrorReporter.updateState(1, state);
                return;
            }

            // Only a throwable raised during setup leads to FAILED; later asynchronous integrity
            // failures change just the failed flag, not state.
            boolean success = true;
            try {
                reportConfigEvents();
                prepareIntegrityToken2();
                scheduleRefresh();
                RiskTokenManager.getInstance().requestFetch(1);
            } catch (Throwable e) {
                ExceptionReporter.report(e);
                e.printStackTrace();
                success = false;
            }
            applyReadyState(success);
        }
    }

    public boolean isFailed() {
        return failed.get();
    }

    public void initContext(Context context) {
        // The context is set only once. The application context is preferred, and the given
        // context is used when that is null.
        if (appContext == null) {
            synchronized (RiskTokenManager2.class) {
                if (appContext == null && context != null) {
                    appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                }
            }
        }
    }

    public boolean isInReadyState() {
        // True once init has finished, whether it succeeded or not.
        return state == ErrorCode.FAILED || state == ErrorCode.READY;
    }

    public boolean isPollingEnabled() {
        return config != null && config.enableLog;
    }

    public boolean shouldRequestIntegrityToken() {
        // Reads config without a null check, so it must run only after init has stored a config,
        // as prepareIntegrityToken2 does.
        return config.connectTimeout > 0L && RemoteConfigManager.getInstance().isDebugMode();
    }

    public int getStatusCode() {
        if (config == null) {
            return DeviceInfo.getMetaDataInt();
        }
        // A statusCode of 0 is replaced by DeviceInfo.getMetaDataInt and cached in config; without
        // a config the value is read again on every call.
        if (config.statusCode == 0) {
            config.statusCode = DeviceInfo.getMetaDataInt();
        }
        return config.statusCode;
    }

    public void runOnMain(Runnable runnable) {
        // Null runnables are ignored, and posting stays asynchronous even when called on the main
        // thread.
        if (runnable != null) {
            if (handler != null) {
                handler.post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    public String getAppKey() {
        return config != null ? config.appKey : null;
    }
}
