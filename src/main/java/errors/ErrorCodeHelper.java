package errors;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The MMS requests' error code of a failure, from the exception's text (Throwable.toString(): its class name
 * first). The codes are the network layer's (net.quavotia.ExceptionCodeMapper); subclasses come before their bases.
 */
public final class ErrorCodeHelper {
    private static final Map<String, Integer> CODES = new LinkedHashMap<>();

    static {
        CODES.put("java.net.BindException", 17);
        CODES.put("java.net.ConnectException", 1);
        CODES.put("java.net.NoRouteToHostException", 3);
        CODES.put("java.net.PortUnreachableException", 4);
        CODES.put("java.net.SocketTimeoutException", 7);
        CODES.put("java.net.SocketException", 6);
        CODES.put("java.net.HttpRetryException", 2);
        CODES.put("java.net.ProtocolException", 5);
        CODES.put("java.net.UnknownHostException", 8);
        CODES.put("java.net.UnknownServiceException", 9);
        CODES.put("okhttp3.internal.http2.ConnectionShutdownException", 14);
        CODES.put("okhttp3.internal.http2.StreamResetException", 15);
        CODES.put("javax.net.ssl.SSLHandshakeException", 11);
        CODES.put("javax.net.ssl.SSLKeyException", 13);
        CODES.put("javax.net.ssl.SSLProtocolException", 12);
        CODES.put("javax.net.ssl.SSLException", 10);
    }

    private ErrorCodeHelper() {
    }

    public static int getErrorCode(String errMsg) {
        if (errMsg != null) {
            for (Map.Entry<String, Integer> code : CODES.entrySet()) {
                if (errMsg.startsWith(code.getKey())) {
                    return code.getValue();
                }
            }
        }
        return 16;
    }
}
