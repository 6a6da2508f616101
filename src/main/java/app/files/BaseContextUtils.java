/*
 * Builds a ConfigBundle from a context id, an id prefix and a config map. When a template bundle
 * has been stored in baseContext, that template is copied through its builder and each map entry
 * is added to the copy as a ConfigWrapper. Otherwise the bundle's non-public three-argument
 * constructor is invoked through reflection. Any failure is logged and gives a null result.
 */
package app.files;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import app.config.ConfigBundle;
import app.config.ConfigWrapper;
import app.log3.MediaLog;

public class BaseContextUtils {
    /**
     * Template bundle. While it is non-null, createBaseContext copies it and ignores contextId and
     * contextIdPrefix.
     */
    public static volatile ConfigBundle baseContext;
    public static ConfigBundle createBaseContext(String contextId, String contextIdPrefix, HashMap<String, Object> configMap) {
        // The volatile field is read once, so the null check and the copy both use the same bundle
        // even if another thread replaces it.
        ConfigBundle localBaseContext = baseContext;
        if (localBaseContext != null) {
            MediaLog.logDebug("SSZMediaBaseContextUtils", "createBaseContext: baseContext has been set, use it to create new BaseContext");
            ConfigBundle.Builder builder = localBaseContext.toBuilder();
            if (configMap != null) {
                for (Map.Entry entry : configMap.entrySet()) {
                    if (entry != null) {
                        builder.withConfig(new ConfigWrapper<>((String) entry.getKey(), entry.getValue()));
                    }
                }
            }
            localBaseContext = builder.build();
            MediaLog.logDebug("SSZMediaBaseContextUtils", "createBaseContext: construct baseContext successfully (use original BaseContext)");
            return localBaseContext;
        }
        try {
            MediaLog.logDebug("SSZMediaBaseContextUtils", "createBaseContext: baseContext has not been set");
            Class<ConfigBundle> clazz = ConfigBundle.class;
            // getDeclaredConstructor finds the (String, String, HashMap) constructor whatever its
            // visibility, and setAccessible lets it be called from outside ConfigBundle.
            Constructor<ConfigBundle> constructor = clazz.getDeclaredConstructor(String.class, String.class, HashMap.class);
            constructor.setAccessible(true);
            ConfigBundle baseContext2 = constructor.newInstance(contextId, contextIdPrefix, configMap);
            MediaLog.logDebug("SSZMediaBaseContextUtils", "createBaseContext: construct baseContext successfully (not use original BaseContext)");
            return baseContext2;
        } catch (Throwable e2) {
            String str = "SSZMediaBaseContextUtils";
            StringBuilder sb = new StringBuilder();
            sb.append("createBaseContext: fail to construct baseContext, input baseContext != null? ");
            sb.append(baseContext != null);
            MediaLog.logErrorWithThrowable(str, sb.toString(), e2);
            e2.printStackTrace();
            return null;
        }
    }
}
