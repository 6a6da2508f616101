/*
 * Reads three upload-related experiments from the runtime A/B-testing module and caches each one's
 * string value and group id in two static maps. getAbTestValues fills the maps lazily, at most
 * once per experiment key, and returns the value map itself. getAbTestGroupIds returns the
 * group-id map as filled so far, so it has entries only after getAbTestValues has run. Both
 * methods lock on the class object.
 */
package mms.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.HashMap;

import app.abtest.IABTestUtils;
import app.runtime.AppRuntimeConfig;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ABTestUtils {

    /**
     * Experiment key to value. Once a key is present it is never read from the module again, and
     * callers receive this same map rather than a copy.
     */
    public static final HashMap<String, String> abTestValues = new HashMap<>();
    /**
     * Holds a group id only for experiments whose id was non-null and non-zero, stored as its
     * decimal string.
     */
    public static final HashMap<String, String> abTestGroupIds = new HashMap<>();

    public static synchronized HashMap<String, String> getAbTestGroupIds() {
        return abTestGroupIds;
    }

    /********************************************ab testing相关**********************************************/
    // 1、 初始实验
    @NonNull
    public static synchronized HashMap<String, String> getAbTestValues() {
        try {
            IABTestUtils abTestUtils = AppRuntimeConfig.getInstance().getAbTestUtils();
            // With no module, nothing is cached and the method returns at once, so a later call
            // tries all three experiments again.
            if (abTestUtils == null) {
                MmsUploadLogger.logInfo("IUABTestUtils", "getABTestMap, ABTestingModule is null");
                return abTestValues;
            }
            final String s3UseOkHttpExp = "mms_s3_use_okhttp_android";
            if (!abTestValues.containsKey(s3UseOkHttpExp)) {
                String val = abTestUtils.getString(s3UseOkHttpExp);
                Long groupId = abTestUtils.getLong(s3UseOkHttpExp);
                MmsUploadLogger.logInfo("IUABTestUtils", "mms s3 use okhttp experiment, value:" + val + ", groupId:" + groupId);
                // A null or empty value, or any value containing "default", is stored as the
                // fallback; e.g. "default_b" becomes "default_custom_value", while "group_b" is
                // kept.
                if (val == null || TextUtils.isEmpty(val) || val.contains("default")) {
                    val = "default_custom_value";
                }
                abTestValues.put(s3UseOkHttpExp, val);
                // A group id of 0 counts as no assignment: 0 leaves no entry, while 12 stores
                // "12".
                if (groupId != null && groupId.intValue() != 0) {
                    abTestGroupIds.put(s3UseOkHttpExp, groupId.toString());
                }
            }

            final String s3UseQuicExp = "mms_s3_use_quic_android";
            if (!abTestValues.containsKey(s3UseQuicExp)) {
                String val = abTestUtils.getString(s3UseQuicExp);
                Long groupId = abTestUtils.getLong(s3UseQuicExp);
                MmsUploadLogger.logInfo("IUABTestUtils", "mms s3 use okhttp experiment, value:" + val + ", groupId:" + groupId);
                if (val == null || TextUtils.isEmpty(val) || val.contains("default")) {
                    val = "default_custom_value";
                }
                abTestValues.put(s3UseQuicExp, val);
                if (groupId != null && groupId.intValue() != 0) {
                    abTestGroupIds.put(s3UseQuicExp, groupId.toString());
                }
            }

            final String uploadDebugLogExp = "mms_can_upload_debug_log_android";
            if (!abTestValues.containsKey(uploadDebugLogExp)) {
                String val = abTestUtils.getString(uploadDebugLogExp);
                Long groupId = abTestUtils.getLong(uploadDebugLogExp);
                MmsUploadLogger.logInfo("IUABTestUtils", "can upload debug log, value:" + val + ", groupId:" + groupId);
                // This experiment's fallback is its own key name, not the shared fallback used
                // above.
                if (val == null || TextUtils.isEmpty(val) || val.contains("default")) {
                    val = "mms_can_upload_debug_log_android";
                }
                abTestValues.put(uploadDebugLogExp, val);
                if (groupId != null && groupId.intValue() != 0) {
                    abTestGroupIds.put(uploadDebugLogExp, groupId.toString());
                }
            }
        } catch (Exception e) {
            // A failure part way through keeps the experiments already cached; the rest are
            // retried on the next call.
            MmsUploadLogger.logInfo("IUABTestUtils", "getABTestMap, ABTestingModule crash:" + e);
        }
        return abTestValues;
    }
}
