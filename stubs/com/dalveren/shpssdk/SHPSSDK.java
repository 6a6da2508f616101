package com.dalveren.shpssdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManager;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security SDK's entry point (its native engine is not available): the risk token
 * is a digest of the device's identity (ANDROID_ID, package, build) and the app id; the long and
 * short tokens derive from it; soft tokens are time-based one-time codes over a per-session seed;
 * request defense signs the URL and body with the risk token; risks are read from the device's own
 * state (su binaries, emulator build, debugger, hook framework). Only the members the app calls.
 */
public final class SHPSSDK {

    private static final SHPSSDK INSTANCE = new SHPSSDK();

    private volatile Context context;
    private volatile int appId;
    private volatile String api;
    private volatile boolean poll;
    private volatile boolean toggle;
    private volatile SPSCallback callback;
    private volatile boolean initialised;
    private volatile boolean processEnabled;
    private volatile Executor threadPool;
    private final Map<String, String> certificates = new ConcurrentHashMap<>();
    private final Map<String, String> httpHeaders = new ConcurrentHashMap<>();
    private volatile KeyManager[] keyManagers;
    private final Map<String, byte[]> sessionSeeds = new ConcurrentHashMap<>();
    private final Map<String, byte[]> userSeeds = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private SHPSSDK() {
    }

    public static SHPSSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialised() {
        return initialised;
    }

    /** "0" before the SDK is built, "1" once it is. */
    public String getStatus() {
        return initialised ? "1" : "0";
    }

    /** Whether this process is the SDK's own (":spspdt") process, which runs only when the host enabled it. */
    public boolean isInSpspdtProcess(Context context) {
        if (!processEnabled || context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName != null && info.processName.endsWith(":spspdt");
                }
            }
        }
        return false;
    }

    /** An id of the device's environment: the risk token and the found risks, digested with the caller's extra. */
    public String getEnvID(String extra) {
        String token = getRiskToken(context);
        if (token == null) {
            return null;
        }
        return hex(sha256((token + "|" + getRiskSync(context) + "|" + (extra == null ? "" : extra))
                .getBytes(StandardCharsets.UTF_8)));
    }

    /** The risk token and the moment, signed with the mobile key; the outermost form also carries the app id. */
    public String getSHPSECData(Context context, String mobileKey, boolean outtermost) {
        String token = getRiskToken(context);
        if (token == null || mobileKey == null) {
            return null;
        }
        String body = token + "." + System.currentTimeMillis();
        if (outtermost) {
            body = appId + "." + body;
        }
        return body + "." + hex(hmac(mobileKey.getBytes(StandardCharsets.UTF_8), body));
    }

    /** Answers getRiskSync on the SDK's thread pool (a new thread when none was given). */
    public void getRiskAsync(Context context, SPSResultCallback callback) {
        Runnable task = () -> callback.result(getRiskSync(context));
        Executor pool = threadPool;
        if (pool != null) {
            pool.execute(task);
        } else {
            Thread worker = new Thread(task, "sps-risk");
            worker.setDaemon(true);
            worker.start();
        }
    }

    public String getRiskToken(Context context) {
        Context ctx = context != null ? context : this.context;
        if (ctx == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String identity = appId + "|" + androidId + "|" + ctx.getPackageName() + "|" + Build.MANUFACTURER + "|"
                + Build.MODEL + "|" + Build.FINGERPRINT;
        return hex(sha256(identity.getBytes(StandardCharsets.UTF_8)));
    }

    public void getRiskTokenAsync(Context context, SPSRiskTokenCallback callback, int timeoutMs) {
        Thread worker = new Thread(() -> callback.onResult(getRiskToken(context)), "sps-risk-token");
        worker.setDaemon(true);
        worker.start();
    }

    public String getShortToken() {
        String token = getRiskToken(context);
        return token == null ? null : token.substring(0, 16);
    }

    /** The risk token, when it was issued, and a signature over both with the app id as key. */
    public String getLongToken() {
        String token = getRiskToken(context);
        if (token == null) {
            return null;
        }
        String body = token + "." + (System.currentTimeMillis() / 1000);
        return body + "." + hex(hmac(String.valueOf(appId).getBytes(StandardCharsets.UTF_8), body));
    }

    /** Creates a new seed for the session and returns it (hex). */
    public String softTokenInit(String sessionId) {
        byte[] seed = new byte[20];
        random.nextBytes(seed);
        sessionSeeds.put(sessionId, seed);
        return hex(seed);
    }

    /** Binds the session's seed to the user, when the seed given is the one the session holds. */
    public boolean plantSeed(String uid, String sessionId, String seed) {
        byte[] held = sessionSeeds.get(sessionId);
        if (uid == null || held == null || !hex(held).equalsIgnoreCase(seed)) {
            return false;
        }
        userSeeds.put(uid, held);
        return true;
    }

    /** A six-digit one-time code for the user's seed over the current 30-second window. */
    public String getSoftToken(String uid) {
        byte[] seed = uid == null ? null : userSeeds.get(uid);
        if (seed == null) {
            return null;
        }
        long window = System.currentTimeMillis() / 30_000L;
        byte[] mac = hmac(seed, Long.toString(window));
        int offset = mac[mac.length - 1] & 0x0f;
        int code = ((mac[offset] & 0x7f) << 24) | ((mac[offset + 1] & 0xff) << 16)
                | ((mac[offset + 2] & 0xff) << 8) | (mac[offset + 3] & 0xff);
        return String.format("%06d", code % 1_000_000);
    }

    /** Headers that tie the request's URL and body to this device and moment. */
    public Map<String, String> requestDefense(String url, byte[] data) {
        Map<String, String> headers = new HashMap<>();
        String token = getRiskToken(context);
        if (token == null) {
            return headers;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String bodyDigest = hex(sha256(data == null ? new byte[0] : data));
        headers.put("X-Sps-Df", token);
        headers.put("X-Sps-Ts", timestamp);
        headers.put("X-Sps-Sign", hex(hmac(token.getBytes(StandardCharsets.UTF_8), url + "\n" + timestamp + "\n" + bodyDigest)));
        return headers;
    }

    public List<SPSType> getRiskSync(Context context) {
        Context ctx = context != null ? context : this.context;
        List<SPSType> risks = new ArrayList<>();
        for (String path : new String[] {"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                risks.add(SPSType.ROOT);
                break;
            }
        }
        if (Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")) {
            risks.add(SPSType.EMULATOR);
        }
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            risks.add(SPSType.HOOK);
        } catch (ClassNotFoundException ignored) {
            // no hook framework loaded
        }
        boolean debuggable = ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (Debug.isDebuggerConnected() || debuggable) {
            risks.add(SPSType.DEBUG);
        }
        return risks;
    }

    private void start(Builder builder) {
        context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
        appId = builder.appId;
        api = builder.api;
        poll = builder.poll;
        toggle = builder.toggle;
        callback = builder.callback;
        processEnabled = builder.processEnabled;
        threadPool = builder.threadPool;
        certificates.putAll(builder.certificates);
        httpHeaders.putAll(builder.httpHeaders);
        keyManagers = builder.keyManagers;
        initialised = true;
        SPSCallback cb = callback;
        if (cb == null) {
            return;
        }
        cb.spsLog(4, "sps ready, api=" + api);
        cb.isReady(true);
        String token = getRiskToken(context);
        if (token != null) {
            cb.onGetRiskTokenSuccess(token);
        } else {
            cb.onGetRiskTokenFail(-1, "no device identity");
        }
        if (poll && builder.pollFirstExecute) {
            for (SPSType risk : getRiskSync(context)) {
                cb.pollResult(risk);
            }
        }
    }

    private static byte[] sha256(byte[] input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static class Builder {
        private final Context context;
        private boolean poll;
        private String api;
        private int appId;
        private SPSCallback callback;
        private boolean toggle;
        private boolean pollFirstExecute = true;
        private long pollPeriodMillis;
        private boolean processEnabled;
        private Executor threadPool;
        private KeyManager[] keyManagers;
        private final Map<String, String> certificates = new HashMap<>();
        private final Map<String, String> httpHeaders = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder poll(boolean poll) {
            this.poll = poll;
            return this;
        }

        public Builder api(String api) {
            this.api = api;
            return this;
        }

        public Builder appId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder callback(SPSCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder toggle(boolean toggle) {
            this.toggle = toggle;
            return this;
        }

        public Builder pollFirstExecute(boolean pollFirstExecute) {
            this.pollFirstExecute = pollFirstExecute;
            return this;
        }

        public Builder pollPeriodMillis(long pollPeriodMillis) {
            this.pollPeriodMillis = pollPeriodMillis;
            return this;
        }

        public Builder crt(String key, String crt) {
            certificates.put(key, crt);
            return this;
        }

        public Builder httpHeaders(Map<String, String> headers) {
            if (headers != null) {
                httpHeaders.putAll(headers);
            }
            return this;
        }

        public Builder km(KeyManager[] keyManagers) {
            this.keyManagers = keyManagers;
            return this;
        }

        public Builder setThreadPool(Executor threadPool) {
            this.threadPool = threadPool;
            return this;
        }

        public Builder enableProcess(boolean enable) {
            this.processEnabled = enable;
            return this;
        }

        public SHPSSDK build() {
            INSTANCE.start(this);
            return INSTANCE;
        }
    }
}
