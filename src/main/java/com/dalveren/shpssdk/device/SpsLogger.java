/*
 * Singleton front for the SDK that sends log lines to the xlog backend and passes the public SDK
 * calls on to RiskTokenManager, RiskTokenManager2, RiskManager, SecureSession and ErrorReporter.
 * While LiveLogManager is not ready, or while earlier lines are still waiting, each line goes into
 * a queue. A main-looper Handler drains that queue one line per message, rechecking readiness
 * every two seconds. init stores the callback, registers the context and arms the first check ten
 * seconds out. A static block records whether LiveLogManager could be touched at all, and when it
 * could not, backend writes are dropped.
 */
package com.dalveren.shpssdk.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dalveren.shpssdk.SPSCallback;
import com.dalveren.shpssdk.SPSExtResultCallback;
import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.SPSResultCallback;
import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.risk.RiskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;

import javax.net.ssl.KeyManager;

import image.ImageSources;

import app.logupload.LiveLogManager;

public class SpsLogger {
    /**
     * Plain holder of init options; this class reads only callback and context, and hands the
     * whole object to RiskTokenManager2.init.
     */
    public static class InitConfig {
        public boolean debug;
        public Context context;
        public String appKey;
        public String secret;
        public long connectTimeout;
        public long readTimeout;
        public SPSCallback callback;
        /**
         * headers and params start as empty maps, so callers can put entries without allocating
         * them.
         */
        public HashMap<String, String> headers = new HashMap<>();
        public HashMap<String, String> params = new HashMap<>();
        public int env;
        public int statusCode;
        public boolean useSandbox;
        public boolean enableLog;
        public boolean enableCache;
        public KeyManager[] keyManagers = null;
    }

    private static final String LOG_TAG = XorHexCodec.decodeXor("", "");
    private static volatile SpsLogger instance = null;

    private static final int MSG_FLUSH = 1;
    private static final int MSG_RETRY = 2;
    /**
     * Set once by the static block below; false means the first LiveLogManager call threw some
     * Throwable, such as a linkage error, and logNow then skips every write.
     */
    private static boolean initialized = false;

    static {
        try {
            LiveLogManager.isReady();
            initialized = true;
        } catch (Throwable tr) {
            tr.printStackTrace();
            initialized = false;
        }
    }

    private SPSCallback callback;
    // Holds log lines until the log backend reports ready.
    private final LinkedBlockingDeque<Message> messageQueue = new LinkedBlockingDeque<>();
    /**
     * Bound to the main looper, so flushQueue and the retry checks run on the main thread, and
     * logNow therefore hands their writes to the RiskTokenManager task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this::dispatchMessage);

    private SpsLogger() {
    }

    /**
     * MSG_FLUSH always drains; MSG_RETRY drains only once isReady is true and otherwise re-arms
     * itself two seconds later. Returning true marks every message as handled, unknown codes
     * included.
     */
    private boolean dispatchMessage(Message message) {
        try {
            switch (message.what) {
                case MSG_FLUSH:
                case MSG_RETRY: {
                    if (message.what == MSG_RETRY && !isReady()) {
                        scheduleFlush(2000L);
                        break;
                    } else {
                        flushQueue();
                        break;
                    }
                }
                default: {
                    break;
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return true;
    }

    /**
     * Level values match android.util.Log priorities: 3 is debug, 5 warn and 6 error, while 7
     * writes nothing; any other level, including 2 and 4, goes to info.
     */
    private void logToXlog(int level, String msg) {
        String log = Objects.isNull(msg) ? "" : msg;
        switch (level) {
            case 3: {
                com.tencent.mars.xlog.Log.d(LOG_TAG, log);
                break;
            }
            case 5: {
                com.tencent.mars.xlog.Log.w(LOG_TAG, log);
                break;
            }
            case 6: {
                com.tencent.mars.xlog.Log.e(LOG_TAG, log);
                break;
            }
            case 7: {
                // Level 7 writes no line; it switches the image sources off.
                ImageSources.getInstance().setEnabled(false);
                break;
            }
            default: {
                com.tencent.mars.xlog.Log.i(LOG_TAG, log);
                break;
            }
        }
    }

    /**
     * Keeps at most one pending MSG_RETRY and arms none when the backend is already ready; init
     * passes ten seconds and each failed retry passes two.
     */
    private void scheduleFlush(long timeout) {
        try {
            if (!isReady() && !handler.hasMessages(MSG_RETRY)) {
                handler.sendEmptyMessageDelayed(MSG_RETRY, timeout);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

    }

    /**
     * Returns true when the backend never initialized, so enqueueLog skips the queue and logNow
     * then drops the line; a readiness check that throws counts as not ready.
     */
    private boolean isReady() {
        if (!initialized) {
            return true;
        }
        boolean ready = false;
        try {
            ready = LiveLogManager.isReady();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return ready;
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is built even when
     * threads race on the first call.
     */
    public static SpsLogger getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (SpsLogger.class) {
                if (instance == null) {
                    instance = new SpsLogger();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without writing when the static block failed; failures from the backend or from
     * posting the task are printed, not thrown.
     */
    private void logNow(int level, String msg) {
        if (!initialized) {
            return;
        }
        try {
            // Off the main thread write directly; on it, hand the write to the worker.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                logToXlog(level, msg);
            } else {
                RiskTokenManager.getInstance().postToTask(() -> writeLog(level, msg));
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Writes one queued line, then posts MSG_FLUSH to itself, so the queue drains one line per
     * looper turn and other main-thread work can run in between; an empty poll ends the chain.
     */
    private void flushQueue() {
        try {
            Message message = messageQueue.poll();
            if (Objects.isNull(message)) {
                return;
            }
            logNow(message.arg1, (String) message.obj);
            handler.sendEmptyMessage(MSG_FLUSH);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

    }

    private void writeLog(int level, String msg) {
        logToXlog(level, msg);
    }

    /**
     * The callback gets every level except 7, with null turned into an empty string, before any
     * buffering takes place. Queuing whenever older lines are waiting keeps lines in arrival
     * order, even after the backend becomes ready.
     */
    public void enqueueLog(int level, String message) {
        try {
            if (Objects.nonNull(callback) && level != 7) {
                callback.spsLog(level, Objects.isNull(message) ? "" : message);
            }
            if (!isReady() || !messageQueue.isEmpty()) {
                // Only arg1 and obj are filled, and this Message is never sent to the Handler; the
                // deque simply carries it until flushQueue polls it.
                Message msg = Message.obtain();
                msg.arg1 = level;
                msg.obj = message;
                messageQueue.add(msg);
            } else {
                logNow(level, message);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public boolean verifySignature(String digestHex, String exponentBase64, String modulusBase64) {
        return SecureSession.storeDecryptedKey(digestHex, exponentBase64, modulusBase64);
    }

    public String getSdkInfo() {
        return RiskTokenManager.getInstance().getConfigValidToken();
    }

    public byte[] processBytes(byte[] data, boolean enabled) {
        return RiskTokenManager.getInstance().transformBytes(data, enabled);
    }

    /**
     * Registers the context with RiskTokenManager2 before calling RiskTokenManager, as
     * getDeviceToken and requestRiskToken also do.
     */
    public String getSecureToken(Context context, String tokenTicketId, boolean en) {
        RiskTokenManager2.getInstance().initContext(context);
        return RiskTokenManager.getInstance().transformValue(tokenTicketId, en);
    }

    public List<SPSExtType> getExtTypes(final Context context) {
        return RiskManager.getInstance().getExtTypes(context);
    }

    public void fetchResult(final Context context, final SPSResultCallback callback) {
        RiskManager.getInstance().queryTypes(context, callback);
    }

    public String getBuildInfo() {
        return ErrorReporter.getBuildInfo();
    }

    /**
     * Readiness here comes from RiskTokenManager2, not from the log backend that isReady checks.
     */
    public boolean isInitialized() {
        return RiskTokenManager2.getInstance().isInReadyState();
    }

    public List<SPSType> getTypes(final Context context) {
        return RiskManager.getInstance().getTypes(context);
    }

    public String decodeString(String xorString) {
        return SecureSession.createSessionRequest(xorString);
    }

    public String getDeviceToken(Context context) {
        RiskTokenManager2.getInstance().initContext(context);
        return RiskTokenManager.getInstance().getDeviceIdSafe();
    }

    public String decodeKey(String keyRaw) {
        return SecureSession.acquireSessionKey(keyRaw);
    }

    public void requestRiskToken(final Context context, final SPSRiskTokenCallback callback, int p3) {
        RiskTokenManager2.getInstance().initContext(context);
        RiskTokenManager.getInstance().requestRiskToken(callback, p3);
    }

    /**
     * The callback and context are set before the process check, so a call outside the main
     * process still forwards log lines to the callback, logs the process name at warn level and
     * returns false without running RiskTokenManager2.init. Any Throwable is logged at error level
     * and also returns false.
     */
    public boolean init(InitConfig cfg) {
        try {
            ErrorReporter.report(128, ErrorReporter.ErrorCode.INIT_FAILED);
            this.callback = cfg.callback;
            RiskTokenManager2.getInstance().initContext(cfg.context);
            if (!DeviceInfo.isMainProcess(cfg.context)) {
                enqueueLog(5, XorHexCodec.decodeXor("", "") + DeviceInfo.getProcessName(cfg.context));
                return false;
            }
            // The readiness check is armed only on the main-process path, so lines buffered there
            // start draining once LiveLogManager reports ready.
            scheduleFlush(10000L);


            // Writes the tag string itself as an error-level line before the token manager is
            // initialized.
            enqueueLog(6, LOG_TAG);
            RiskTokenManager2.getInstance().init(cfg);
            return true;
        } catch (Throwable tr) {
            enqueueLog(6, Log.getStackTraceString(tr));
            tr.printStackTrace();
            return false;
        }
    }

    public String encryptString(String p1) {
        return RiskTokenManager.getInstance().fetchConfigValue(p1);
    }

    public void fetchExtResult(final Context context, final SPSExtResultCallback callback) {
        RiskManager.getInstance().queryExtTypes(context, callback);
    }

    public String getSessionId() {
        return RiskTokenManager.getInstance().getToken();
    }
}
