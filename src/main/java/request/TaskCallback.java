package request;

/**
 * A request task's outcome: the reply's data, or the error code (HTTP, or the reply's own code)
 * and its message. Both are optional, so a caller that wants no answer passes an empty one.
 */
public interface TaskCallback<T> {
    default void onSuccess(T data) {
    }

    default void onFailed(int errorCode, String errorMessage) {
    }
}
