/*
 * Carries a session secret through a multi-step exchange with the backend over ApiClient.
 * acquireSessionKey fetches a payload, posts it back, caches the first payload under the caller's
 * id and returns a base64 JSON bundle with the device token and the second reply.
 * storeDecryptedKey later uses that cached value to decrypt a received secret, then re-encrypts it
 * under a key derived from an id and a fixed seed and saves it in SpsStorage. createSessionRequest
 * reads that stored value back, decrypts it and posts it with a time counter, so it returns ""
 * until storeDecryptedKey has succeeded for the same id.
 */
package com.dalveren.shpssdk.device;

import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.ApiResponse;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.sync.ntp.TimeChangeWatcher;

import java.util.HashMap;

import org.json.JSONObject;

public class SecureSession {
    private static final String SESSION_KEY_PREFIX = XorHexCodec.decodeXor("061158", "uuuuvwwww");
    private static final String SECRET_SEED = XorHexCodec.decodeXor("3735363333", "vwuwvwvww");
    /**
     * Filled only by acquireSessionKey and read only by storeDecryptedKey. It lives only in
     * memory, so after a process restart storeDecryptedKey returns false until acquireSessionKey
     * runs again with the same id.
     */
    private static final HashMap<String, String> keyCache = new HashMap<>();

    /**
     * str is the storage id, str2 the id used earlier with acquireSessionKey, and str3 the
     * ciphertext. Any empty argument or a missing cache entry returns false without touching
     * storage.
     */
    public static boolean storeDecryptedKey(String str, String str2, String str3) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3)) {
            return false;
        }
        try {
            String str4 = keyCache.get(str2);
            if (TextUtils.isEmpty(str4)) {
                return false;
            }
            // The storage key is the fixed prefix plus str. The encryption key is str padded with
            // the seed to 32, then base64-encoded, and createSessionRequest derives the same key
            // to read the value back.
            SpsStorage.putString(SESSION_KEY_PREFIX + str, SpsCrypto.aesEncrypt(SpsCrypto.aesDecrypt(str3, str4), SpsCrypto.base64Encode(SpsCrypto.padKey(str, SECRET_SEED, 32))));
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    public static String createSessionRequest(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            String str2 = SpsStorage.getString(SESSION_KEY_PREFIX + str, "");
            if (TextUtils.isEmpty(str2)) {
                return "";
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(XorHexCodec.decodeXor("05131211", "vvwuuwuwu"), SpsCrypto.aesDecrypt(str2, SpsCrypto.base64Encode(SpsCrypto.padKey(str, SECRET_SEED, 32))));
            // The counter advances once every 3000 ms; for example, a corrected time of 3,000,000
            // ms gives 1000, sent as the hex string "3e8".
            jSONObject.put(XorHexCodec.decodeXor("031F1B10", "wvvuuwuvu"), Long.toHexString(TimeChangeWatcher.getCorrectedTimeMillis() / 3000));
            jSONObject.put(XorHexCodec.decodeXor("1B1219", "wwwwuwwuu"), 6);
            ApiResponse postJson = ApiClient.postJson(20481, jSONObject.toString());
            // This JSON call treats status 1 as success; any other status, or an empty data field,
            // yields "".
            if (postJson.status != 1) {
                return "";
            }
            if (TextUtils.isEmpty(postJson.data)) {
                return "";
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(XorHexCodec.decodeXor("131007", "wvwwwwvuu"), SpsLogger.getInstance().getDeviceToken(RiskTokenManager2.getInstance().getContext()));
            jSONObject2.put(XorHexCodec.decodeXor("031205161A1213", "uwwuuvvuv"), postJson.data);
            return SpsCrypto.base64Encode(jSONObject2.toString().getBytes());
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    public static String acquireSessionKey(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            ApiResponse fetch = ApiClient.fetch(20480);
            // Both byte exchanges expect status 3 and a non-empty payload; otherwise "" is
            // returned and nothing is cached.
            if (fetch.status != 3) {
                return "";
            }
            byte[] bArr = fetch.payload;
            if (bArr == null || bArr.length <= 0) {
                return "";
            }
            ApiResponse postBytes = ApiClient.postBytes(20482, bArr);
            if (postBytes.status != 3) {
                return "";
            }
            byte[] bArr2 = postBytes.payload;
            if (bArr2 == null || bArr2.length <= 0) {
                return "";
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(XorHexCodec.decodeXor("131007", "wvwuvwvvw"), SpsLogger.getInstance().getDeviceToken(RiskTokenManager2.getInstance().getContext()));
            jSONObject.put(XorHexCodec.decodeXor("1D120F", "vwvuuwvwu"), SpsCrypto.base64Encode(postBytes.payload));
            jSONObject.put(XorHexCodec.decodeXor("071D", "wvvwuwuuv"), XorHexCodec.decodeXor("47", "vuwuvwwuu"));
            // Remember the first response so a later storeDecryptedKey call can use it
            keyCache.put(str, SpsCrypto.base64Encode(bArr));
            return SpsCrypto.base64Encode(jSONObject.toString().getBytes());
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }
}
