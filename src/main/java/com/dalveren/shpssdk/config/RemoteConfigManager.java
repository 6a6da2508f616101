package com.dalveren.shpssdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.ApiResponse;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.device.ErrorReporter;
import com.dalveren.shpssdk.device.FileUtils;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.RiskTokenManager2;
import com.dalveren.shpssdk.device.SpsCrypto;
import com.dalveren.shpssdk.device.SpsStorage;
import com.dalveren.shpssdk.sync.ntp.TimeChangeWatcher;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton holding two key/value maps parsed from stored strings, plus an in-memory token and a
 * cached device id.
 */
public final class RemoteConfigManager {

    private static final String fetchTimeKey = XorHexCodec.decodeXor("060706281E1A0701", "uwuwuvuuu");
    private static final String lastRequestTimeKey = XorHexCodec.decodeXor("0507062A1E19060701", "vwuuuuuuu");
    private static final String deviceIdKey = XorHexCodec.decodeXor("1D151A13151110", "vvvwvwwwv");

    public static final String firstFlagKey = XorHexCodec.decodeXor("1C151B11151011120705", "wvwuvvvwu");
    public static final String secondFlagKey = XorHexCodec.decodeXor("1D05151B12141310120407", "vuvwvwuww");
    public static final String thirdFlagKey = XorHexCodec.decodeXor("1C16191314131116071E071004120704", "wuuwwuvww");

    private static final String userIdKey = XorHexCodec.decodeXor("1D1615131204", "vwvuuwwww");

    public static final String refreshIntervalKey = XorHexCodec.decodeXor("011F1A1047", "uvwuvwvuv");
    public static final String cacheTtlKey = XorHexCodec.decodeXor("011F181247", "uvuwuwvuv");
    public static final String minIntervalKey = XorHexCodec.decodeXor("011C1B1046", "uuvuuvvvv");

    public static final String enabledKey = XorHexCodec.decodeXor("06015A1903", "uuwwwwuwu");
    public static final String hostsKey = XorHexCodec.decodeXor("05025B1E05", "vvvvvvvwu");
    public static final String sizeLimitKey = XorHexCodec.decodeXor("0601580318", "uuuwwwvuu");
    public static final String retryCountKey = XorHexCodec.decodeXor("04015B0716", "wuvuuuvvw");
    public static final String requestTimeoutKey = XorHexCodec.decodeXor("0401580701", "wuuuuwvvv");
    private static final String sessionKey = XorHexCodec.decodeXor("1C140416131106", "wuwuuvuww");
    public static final String workerCountKey = XorHexCodec.decodeXor("061E", "uwwuvvwvu");
    public static final String poolSizeKey = XorHexCodec.decodeXor("0413", "wvwwwwuwv");
    public static final String batchLimitKey = XorHexCodec.decodeXor("0403", "wwvuwuwwv");

    public static final String debugFlagKey = XorHexCodec.decodeXor("040C5B031F1B13", "wvvwvvvwv");

    public static final String spareKeyA = XorHexCodec.decodeXor("4542434F41464E1745421141454D164F4513141546124213124442104742144D", "vwuwuwvuv");
    public static final String spareKeyB = XorHexCodec.decodeXor("4545104213431310101242154F4442154642404E464112454414471042411145", "vwvwvuvvv");
    public static final String spareKeyC = XorHexCodec.decodeXor("45431343454C134147434C4E15454C1245434244134F47101346404143124347", "wuwwwuvvv");
    public static final String spareKeyD = XorHexCodec.decodeXor("4146151113104F41431140431710101546114441444C43434614134745101442", "uvvuvuvvu");

    private final AtomicBoolean firstFlag = new AtomicBoolean(false);
    private final AtomicBoolean secondFlag = new AtomicBoolean(false);
    private final AtomicBoolean thirdFlag = new AtomicBoolean(false);

    private final HashMap<String, String> configMap = new HashMap<>();
    private final HashMap<String, String> rateConfigMap = new HashMap<>();
    private volatile long lastFetchTime = SpsStorage.getLong(XorHexCodec.decodeXor("040504281E1B0701", "wuwwuwuuw"), 0);
    private volatile String token;
    private volatile String cachedDeviceId;

    public static volatile RemoteConfigManager instance;

    /**
     * Both maps are loaded from storage only once here. Later changes arrive through updateSession
     * and setUserId, which store the new string and re-parse it.
     */
    private RemoteConfigManager() {
        parseIntoMap(configMap, SpsStorage.getString(XorHexCodec.decodeXor("1E1616131004", "uwuuwwwwu"), ""));
        parseIntoMap(rateConfigMap, SpsStorage.getString(XorHexCodec.decodeXor("1E140515131104", "uuvvuvwww"), ""));
    }

    /**
     * The key is a digest of the lower-cased package name. It returns "" when there is no context
     * or package name, or on any failure, and callers treat "" as unavailable.
     */
    private static String buildAppKey() {
        try {
            Context context = RiskTokenManager2.getInstance().getContext();
            if (context == null) {
                return "";
            }
            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return "";
            }
            return SpsCrypto.digestString(packageName.toLowerCase());
        } catch (Throwable e) {
            Logger2.logThrowableAsWarn(e);
            e.printStackTrace();
            return "";
        }
    }

    private static String buildStorageKey() {
        return XorHexCodec.decodeXor("47", "uwuuvuuvu") + buildAppKey();
    }

    /**
     * Returns null when the key is empty, when the file is missing and create is false, or on any
     * error. With create set, a missing file is created empty.
     */
    private static File resolveDataFile(boolean create, File dir) {
        try {
            String fileName = buildAppKey();
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            File dataFile = new File(dir, "" + fileName);
            if (!dataFile.exists()) {
                if (!create) {
                    return null;
                }
                dataFile.createNewFile();
            }
            return dataFile;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The map is cleared first, so empty or unparsable input leaves it empty rather than stale.
     * Only pairs that split into exactly two non-empty parts are kept, and a repeated key takes
     * the later value.
     */
    private synchronized void parseIntoMap(HashMap<String, String> map, String dataStr) {
        map.clear();
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }
        try {
            String[] arr = dataStr.split(XorHexCodec.decodeXor("51", "wuwuwvwvv"));
            if (arr.length <= 0) {
                return;
            }
            for (int i = 0; i < arr.length; i++) {
                try {
                    String[] pair = arr[i].split(XorHexCodec.decodeXor("48", "uuvvuwvvv"));
                    if (pair.length == 2 && !TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1])) {
                        map.put(pair[0], pair[1]);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking, which depends on instance being volatile.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Quietly does nothing when the context, text or external directory is missing, or when the
     * directory cannot be created.
     */
    private static void saveToLocalFile(String text) {
        Context ctx = RiskTokenManager2.getInstance().getContext();
        if (ctx == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        File bwDir = DeviceInfo.getExternalAppDir();
        if (bwDir == null) {
            return;
        }
        File dir = new File(bwDir, XorHexCodec.decodeXor("1416161E0005", "vwuuuuwww"));
        try {
            if ((!dir.exists()) && !dir.mkdirs()) {
                return;
            }
        } catch (Throwable e) {
            return;
        }
        File dataFile = resolveDataFile(true, dir);
        if (null != dataFile) {
            FileUtils.writeFile(dir, dataFile.getName(), text);
        }
    }

    /**
     * Parsing follows the runtime type of defaultValue: Long, Integer, Float or Double are parsed,
     * and any other type gets the raw string. A parse failure returns the default. The unchecked
     * cast assumes the caller's T matches that type.
     */
    private static <T> T getValueOr(Map<String, String> map, String key, T defaultValue) {
        try {
            if (map != null && map.containsKey(key)) {
                String result = map.get(key);
                if (result == null) {
                    return defaultValue;
                }
                Object actualValue = result;
                if (defaultValue instanceof Long) {
                    actualValue = Long.valueOf(result);
                } else if (defaultValue instanceof Integer) {
                    actualValue = Integer.valueOf(result);
                } else if (defaultValue instanceof Float) {
                    actualValue = Float.valueOf(result);
                } else if (defaultValue instanceof Double) {
                    actualValue = Double.valueOf(result);
                }
                return (T) actualValue;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns "" when the directory or file is missing. Unlike saving, this path never creates a
     * file.
     */
    private static String readFromLocalFile() {
        Context context = RiskTokenManager2.getInstance().getContext();
        if (context == null) {
            return "";
        }
        File externalStorageDirectory = DeviceInfo.getExternalAppDir();
        if (externalStorageDirectory == null) {
            return "";
        }
        File dir = new File(externalStorageDirectory, XorHexCodec.decodeXor("1417141D0007", "vvwvuwvuv"));
        if (!dir.exists()) {
            return "";
        }

        File dataFile = resolveDataFile(false, dir);
        String fileName = "";
        if (null != dataFile) {
            fileName = FileUtils.readFile(dir, dataFile.getName());
        }
        return fileName;
    }

    public synchronized void updateSession(String session) {
        SpsStorage.putString(sessionKey, session);
        parseIntoMap(rateConfigMap, session);
    }

    /**
     * Only a non-empty result is cached, so an empty lookup is retried on the next call. Status 16
     * records 0 when read from encrypted storage, 1 when read from the file fallback and 2 when
     * the encrypted read failed.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            String result = "";
            // a failure after the stored value was read keeps whatever was read so far
            try {
                try {
                    result = SpsStorage.getEncryptedString(buildStorageKey(), "");
                } catch (Throwable t) {
                    Logger2.logThrowableAsError(t);
                    ErrorReporter.recordStatus(16, 2, true);
                    return "";
                }
                if (TextUtils.isEmpty(result)) {
                    result = readFromLocalFile();
                    if (!TextUtils.isEmpty(result)) {
                        ErrorReporter.recordStatus(16, 1, true);
                    }
                } else {
                    ErrorReporter.recordStatus(16, 0, true);
                }
            } catch (Throwable ignored) {
            }
            cachedDeviceId = result;
        }
        return cachedDeviceId;
    }

    public void putConfig(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            SpsStorage.putString(key, value == null ? "" : value);
        }
    }

    /**
     * An empty token, or one longer than 400 characters, falls back to the device id.
     */
    public String getValidToken() {
        String value = getToken();
        if (!TextUtils.isEmpty(value)) {
            if (value.length() <= 400) {
                return value;
            }
        }
        return getDeviceId();
    }

    public void setDeviceId(String id) {
        if (!TextUtils.isEmpty(id)) {
            SpsStorage.putString(deviceIdKey, id);
        }
    }

    public String getToken() {
        return token;
    }

    public synchronized void setUserId(String uid) {
        SpsStorage.putString(userIdKey, uid);
        parseIntoMap(configMap, uid);
    }

    /**
     * A negative or non-numeric value yields 3.
     */
    public int getRetryCount() {
        int result = getValueOr(configMap, retryCountKey, 3);
        return result >= 0 ? result : 3;
    }

    /**
     * Stays false until a positive fetch time is recorded. With the default TTL of 7200 s, the
     * cache expires 7200000 ms after the fetch.
     */
    public boolean isCacheExpired() {
        if (lastFetchTime <= 0) {
            return false;
        }
        return TimeChangeWatcher.getCorrectedTimeMillis() > lastFetchTime + getCacheTtlMillis();
    }

    public int getRequestTimeout() {
        int tm = getValueOr(configMap, requestTimeoutKey, 60000);
        return tm > 0 ? tm : 60000;
    }

    public String getStoredDeviceId() {
        return SpsStorage.getString(deviceIdKey, "");
    }

    public long getCacheTtlMillis() {
        return getValueOr(configMap, cacheTtlKey, 7200L) * 1000;
    }

    /**
     * Empty values are ignored. With stored set, only the in-memory token changes. Otherwise the
     * value also becomes the cached device id and is persisted to encrypted storage and the
     * external file before the install-time report is sent.
     */
    public synchronized void updateToken(boolean stored, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.token = value;
        if (stored) {
            return;
        }
        cachedDeviceId = value;
        ErrorReporter.recordStatus(16, 0, false);
        ErrorReporter.recordStatus(16, 1, false);
        ApiClient.send(4095, value);
        SpsStorage.putEncryptedString(buildStorageKey(), value);
        saveToLocalFile(value);
        String logMsg;
        Context ctx = RiskTokenManager2.getInstance().getContext();
        if (null == ctx) {
            logMsg = XorHexCodec.decodeXor("434D48121305263E343307074C55161A1801130D01561C065518001A19", "vuuvuuuvu");
        } else {
            String installDate = DeviceInfo.getFirstInstallTime(ctx);
            if (!TextUtils.isEmpty(installDate)) {
                ApiResponse result = ApiClient.send(58, value + XorHexCodec.decodeXor("51", "wvvwwvwwu") + installDate);
                logMsg = XorHexCodec.decodeXor("404F4A", "uwwwvwvvv") + result.data;
            } else {
                logMsg = XorHexCodec.decodeXor("424E48111005263E343204074F561C1B0501161A19211F1810561C04561B001A1955190757131805020C", "wvuuvuuvu");
            }
        }
        Logger2.logError(logMsg);
    }

    /**
     * Returns null when no hosts are configured. HostConfig later drops any empty pieces left by
     * the split.
     */
    public String[] getHosts() {
        String hs = getValueOr(configMap, hostsKey, "");
        if (TextUtils.isEmpty(hs)) {
            return null;
        }
        String[] res = null;
        try {
            res = hs.split(XorHexCodec.decodeXor("5B", "wwwvvuuvw"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean isDebugMode() {
        return TextUtils.equals(SpsStorage.getString(spareKeyA, ""), XorHexCodec.decodeXor("44", "uwvwuwuwu"));
    }

    public int getPoolSize() {
        return getValueOr(rateConfigMap, poolSizeKey, 5);
    }

    /**
     * Never due before a fetch time is recorded. The default of 300 s means due 300000 ms after
     * the fetch.
     */
    public boolean isRefreshDue() {
        if (lastFetchTime <= 0) {
            return false;
        }
        long interval = getValueOr(configMap, refreshIntervalKey, 300L) * 1000;
        return TimeChangeWatcher.getCorrectedTimeMillis() > lastFetchTime + interval;
    }

    public int getSizeLimit() {
        int limit = getValueOr(configMap, sizeLimitKey, 10000);
        return limit > 0 ? limit : 10000;
    }

    /**
     * Returns true when no request time has been stored. Otherwise it waits for the minimum
     * interval, 5 s = 5000 ms by default.
     */
    public boolean canRefreshNow() {
        long lastTime = SpsStorage.getLong(lastRequestTimeKey, 0);
        if (lastTime <= 0) {
            return true;
        }
        long interval = getValueOr(configMap, minIntervalKey, 5L) * 1000;
        return TimeChangeWatcher.getCorrectedTimeMillis() > lastTime + interval;
    }

    /**
     * Only an exact 1 enables. A missing or non-numeric value falls back to 1.
     */
    public boolean isEnabled() {
        return 1 == getValueOr(configMap, enabledKey, 1);
    }

    /**
     * The three known flag keys are marked for later clearing by flushPendingFlags. Any other key
     * returns its value unmarked. An empty key or stored value returns "".
     */
    public String consumeFlag(String flagKey) {
        String flagValue = "";
        if (!TextUtils.isEmpty(flagKey)) {
            String extractedVal = SpsStorage.getString(flagKey, "");
            if (!TextUtils.isEmpty(extractedVal)) {
                if (TextUtils.equals(flagKey, secondFlagKey)) {
                    secondFlag.getAndSet(true);
                } else if (TextUtils.equals(flagKey, firstFlagKey)) {
                    firstFlag.getAndSet(true);
                } else if (TextUtils.equals(flagKey, thirdFlagKey)) {
                    thirdFlag.getAndSet(true);
                } else {
                    return extractedVal;
                }
                flagValue = extractedVal;
            }
        }
        return flagValue;
    }

    /**
     * 由配置项相乘推算时长，最小 10 秒
     */
    public long computeDelayMillis() {
        // With defaults, 10 * 5 * 200 * 2 = 20000 ms. Results below 10000 are raised to 10000.
        long result = Math.max(Math.round(getInstance().getWorkerCount() * getInstance().getPoolSize() * getInstance().getBatchLimit() * 2), 10000L);
        return result;
    }

    public int getBatchLimit() {
        return getValueOr(rateConfigMap, batchLimitKey, 200);
    }

    public int getWorkerCount() {
        int wc = getValueOr(rateConfigMap, workerCountKey, 10);
        return wc;
    }

    public String getSession() {
        return SpsStorage.getString(sessionKey, "");
    }

    /**
     * Clears each consumed flag by storing "". The in-memory marks stay set, so later calls clear
     * again.
     */
    public void flushPendingFlags() {
        if (firstFlag.get()) {
            getInstance().putConfig(firstFlagKey, null);
        }
        if (secondFlag.get()) {
            getInstance().putConfig(secondFlagKey, null);
        }
        if (thirdFlag.get()) {
            getInstance().putConfig(thirdFlagKey, null);
        }
    }

    /**
     * Updates the in-memory field and storage together under the lock.
     */
    public synchronized void setLastFetchTime(long time) {
        lastFetchTime = time;
        SpsStorage.putLong(fetchTimeKey, time);
    }

    /**
     * A non-positive time stamps the current corrected time instead.
     */
    public synchronized void setRefreshTime(long time) {
        SpsStorage.putLong(lastRequestTimeKey, time <= 0 ? TimeChangeWatcher.getCorrectedTimeMillis() : time);
    }
}
