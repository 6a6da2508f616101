package http;

/**
 * Stand-in: the face liveness SDK's HTTP reply type, handed to its tracker callback after the SDK
 * uploads its tracking data (the SDK is not served; the stand-in engine uploads nothing).
 */
public class HttpResponse<T> {
    public final int code;
    public final T body;

    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }
}
