package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main thread through one Handler on the main looper.
 */
public class MainThreadExecutor implements Executor {

    private static volatile MainThreadExecutor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (MainThreadExecutor.class) {
                if (instance == null) {
                    instance = new MainThreadExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }

    public void executeDelayed(Runnable command, long delayMillis) {
        handler.postDelayed(command, delayMillis);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void postDelayed(Runnable runnable, int delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void postToMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void postOnMain(Runnable runnable) {
        handler.post(runnable);
    }

    /** Runs at once when already on the main thread, else posts. */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
