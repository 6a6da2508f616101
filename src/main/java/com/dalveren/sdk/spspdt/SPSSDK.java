/*
 * Keeps no SDK state of its own. Each instance method looks up the SHPSSDK singleton at call time.
 * Risk results come back as lists and are rebuilt element by element through enum names. The
 * nested Builder only gathers settings in its own fields. Nothing reaches SHPSSDK until build(),
 * which copies every setting onto an SHPSSDK.Builder and wraps the local callback in an adapter.
 */
package com.dalveren.sdk.spspdt;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManager;

/**
 * Facade over com.dalveren.shpssdk.SHPSSDK. Each call fetches that singleton and forwards to it,
 * translating its SPSType values by name.
 */
@Deprecated
public class SPSSDK {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SPSSDK instance;

    @Deprecated
    public static SPSSDK getInstance() {
        if (instance == null) {
            synchronized (SPSSDK.class) {
                // The second check stops two threads that both saw null from creating two
                // instances.
                if (instance == null) {
                    instance = new SPSSDK();
                }
            }
        }
        return instance;
    }

    private SPSSDK() {
    }

    /**
     * A null input yields an empty list. Each element maps by name, so a type named X becomes
     * SPSType.X. valueOf throws IllegalArgumentException if the local enum lacks that name.
     */
    private List<SPSType> convertTypes(List<com.dalveren.shpssdk.SPSType> types) {
        List<SPSType> newTypes = new ArrayList<>();
        if (types != null) {
            for (com.dalveren.shpssdk.SPSType type : types) {
                newTypes.add(SPSType.valueOf(type.name()));
            }
        }
        return newTypes;
    }

    /**
     * Takes a raw List because it receives the list from the SHPSSDK callback. A null callback
     * silently drops the result.
     */
    private void dispatchRiskResult(SPSResultCallback callback, List list) {
        if (callback != null) {
            callback.result(convertTypes(list));
        }
    }

    @Deprecated
    public String getDeviceFingerPrint(Context context) {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().getRiskToken(context);
    }

    public String getEnvID(String extra) {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().getEnvID(extra);
    }

    @Deprecated
    public List<SPSType> getRisk() {
        // Makes the same underlying call as getRiskSync, so both return the same result.
        return convertTypes(com.dalveren.shpssdk.SHPSSDK.getInstance().getRiskSync(null));
    }

    @Deprecated
    public void getRiskAsync(Context context, SPSResultCallback callback) {
        com.dalveren.shpssdk.SHPSSDK.getInstance().getRiskAsync(context, (list) -> dispatchRiskResult(callback, list));
    }

    @Deprecated
    public List<SPSType> getRiskSync(Context context) {
        return convertTypes(com.dalveren.shpssdk.SHPSSDK.getInstance().getRiskSync(null));
    }

    @Deprecated
    public String getSHPSECData(Context context, String mobileKey) {
        // Defaults outtermost to false.
        return getSHPSECData(context, mobileKey, false);
    }

    @Deprecated
    public String getSHPSECData(Context context, String mobileKey, boolean outtermost) {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().getSHPSECData(context, mobileKey, outtermost);
    }

    public String getShortToken() {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().getShortToken();
    }

    @Deprecated
    public String getSoftToken(String priuid) {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().getSoftToken(priuid);
    }

    @Deprecated
    public String getStatus() {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().getStatus();
    }

    @Deprecated
    public boolean isInSpspdtProcess(Context context) {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().isInSpspdtProcess(context);
    }

    @Deprecated
    public boolean isInitialised() {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().isInitialised();
    }

    @Deprecated
    public boolean plantSeed(String seed, String priuid, String suid) {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().plantSeed(seed, priuid, suid);
    }

    @Deprecated
    public String softTokenInit(String priuid) {
        return com.dalveren.shpssdk.SHPSSDK.getInstance().softTokenInit(priuid);
    }

    @Deprecated
    public static class Builder {
        private final HashMap<String, String> crtMap = new HashMap();
        private final HashMap<String, String> httpHeaderMap = new HashMap();
        private SPSCallback callback;
        private String apiName;
        private KeyManager[] keyManagers = null;
        private Executor threadPool;
        private boolean pollEnabled;
        private boolean pollFirstExecute;
        private boolean toggleEnabled;
        private boolean processEnabled;
        private long pollPeriodMillis;
        private int appId;
        private Context context;

        /**
         * With a null context the builder keeps a null context, and build() passes that null to
         * SHPSSDK.Builder.
         */
        public Builder(Context context) {
            if (context == null) {
                return;
            }
            // The application context is preferred so the builder does not keep an Activity alive.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder api(String api) {
            this.apiName = api;
            return this;
        }

        public Builder appId(int appId) {
            this.appId = appId;
            return this;
        }

        public void build() {
            com.dalveren.shpssdk.SHPSSDK.Builder builder = new com.dalveren.shpssdk.SHPSSDK.Builder(context);
            // The adapter is registered only if a callback was set before build(). It reads the
            // builder's callback field at event time, so a later callback() call on this builder
            // changes who receives events.
            if (callback != null) {
                builder.callback(new com.dalveren.shpssdk.SPSCallback() {
                    @Override
                    public void onGetRiskTokenFail(int i, String s) {
                        if (callback != null) {
                            callback.onGetDeviceFingerprintFail(i, s);
                        }
                    }

                    @Override
                    public void onGetRiskTokenSuccess(String s) {
                        if (callback != null) {
                            callback.onGetDeviceFingerprintSuccess(s);
                        }
                    }

                    @Override
                    public void onVerifyCertificationFail(String s) {
                        if (callback != null) {
                            callback.onVerifyCertificationFail(s);
                        }
                    }

                    @Override
                    public void pollResult(com.dalveren.shpssdk.SPSType type) {
                        if (callback != null) {
                            // A null type passes through as null. Otherwise it is mapped by enum
                            // name and throws if the name has no local match.
                            callback.pollResult(type == null ? null : SPSType.valueOf(type.name()));
                        }
                    }

                    @Override
                    public void isReady(boolean b) {
                        if (callback != null) {
                            callback.isReady(b);
                        }
                    }

                    @Override
                    public void spsLog(int i, String s) {
                        if (callback != null) {
                            callback.spsLog(i, s);
                        }
                    }
                });
            }

            // Every setting is forwarded, including unset defaults: false flags, a period of 0, an
            // appId of 0, a null api name, null key managers and a null thread pool.
            builder.pollFirstExecute(pollFirstExecute);
            builder.poll(pollEnabled);
            builder.pollPeriodMillis(pollPeriodMillis);
            builder.toggle(toggleEnabled);
            builder.api(apiName);
            // Certificates are passed one call per entry in HashMap order.
            if (!crtMap.isEmpty()) {
                for (Map.Entry<String, String> entry : crtMap.entrySet()) {
                    builder.crt(entry.getKey(), entry.getValue());
                }
            }
            builder.httpHeaders(httpHeaderMap);
            builder.km(keyManagers);
            builder.appId(appId);
            builder.setThreadPool(threadPool);
            builder.enableProcess(processEnabled);
            builder.build();
        }

        public Builder callback(SPSCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * A static accessor for a builder's private callback field, with no side effects.
         */
        public static SPSCallback getCallback(Builder builder) {
            return builder.callback;
        }

        public Builder crt(String key, String crt) {
            // A null or empty key or certificate is skipped silently. A repeated key replaces the
            // earlier certificate.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(crt)) {
                return this;
            }

            this.crtMap.put(key, crt);
            return this;
        }

        public Builder enableProcess(boolean enable) {
            this.processEnabled = enable;
            return this;
        }

        public Builder httpHeader(String key, String value) {
            // Empty or null keys and values are dropped, and a repeated key overwrites the earlier
            // value.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return this;
            }

            this.httpHeaderMap.put(key, value);
            return this;
        }

        public Builder httpHeaders(Map<String, String> httpHeaders) {
            // Unlike httpHeader, entries are not checked for empty keys or values. Matching keys
            // overwrite headers added earlier.
            if (httpHeaders == null || httpHeaders.isEmpty()) {
                return this;
            }

            this.httpHeaderMap.putAll(httpHeaders);
            return this;
        }

        /**
         * The array is stored as passed. Calling km() with no arguments stores an empty array
         * rather than null.
         */
        public Builder km(KeyManager... keyManagers) {
            this.keyManagers = keyManagers;
            return this;
        }

        public Builder poll(boolean enable) {
            this.pollEnabled = enable;
            return this;
        }

        public Builder pollFirstExecute(boolean enable) {
            this.pollFirstExecute = enable;
            return this;
        }

        /**
         * No range check is done, so zero or negative values reach SHPSSDK unchanged.
         */
        public Builder pollPeriodMillis(long pollPeriodMillis) {
            this.pollPeriodMillis = pollPeriodMillis;
            return this;
        }

        public Builder setThreadPool(Executor executor) {
            threadPool = executor;
            return this;
        }

        public Builder toggle(boolean enable) {
            this.toggleEnabled = enable;
            return this;
        }
    }
}
