package plugins;

/**
 * Where the stream helpers send errors that no subscriber can take any more (after a stream ended):
 * the current thread's uncaught-exception handler.
 */
public final class ErrorHooks {
    private ErrorHooks() {
    }

    public static void onError(Throwable error) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        }
    }
}
