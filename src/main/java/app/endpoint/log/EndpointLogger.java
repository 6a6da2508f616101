/*
 * Forwards each message at INFO level to the callback held by EnvManager's config, prefixing the
 * tag with a fixed marker.
 */
package app.endpoint.log;

import androidx.annotation.NonNull;

import com.dalveren.sz.mmsendpointcommon.env.EnvManager;

public class EndpointLogger {
    public static void log(String tag, @NonNull String msg) {
        EnvManager.getConfigHolder().getCallback().log("|MMSEndpoint_log|" + tag, "INFO", msg);
    }

}
