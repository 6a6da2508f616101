package camera.executor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("RestrictedApi")
public class DefaultExecutors {

    public static final ThreadPoolExecutor defaultExecutor;

    public static final MainThreadExecutor mainThreadExecutor;

    public static final Executor sequentialExecutor;

    static {
        // Worked example: the first two tasks each start a core thread, and any further tasks
        // wait in the unbounded queue until a thread is free, so no task is rejected.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                2,
                2,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory("camera-default")
        );
        // Lets even the core threads exit after one idle second, so an unused pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        defaultExecutor = executor;
        mainThreadExecutor = new MainThreadExecutor();
        // Tasks run one at a time in submission order, on threads taken from the CameraX I/O
        // executor.
        sequentialExecutor = CameraXExecutors.newSequentialExecutor(CameraXExecutors.ioExecutor());
    }

    public static void executeOnMainThread(Runnable runnable) {
        mainThreadExecutor.execute(runnable);
    }

    public static final class MainThreadExecutor implements Executor {

        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable command) {
            // Always queues on the main looper and never runs inline, even when called from the
            // main thread.
            mainHandler.post(command);
        }
    }

    public static final class NamedThreadFactory implements ThreadFactory {

        public final AtomicInteger threadCounter = new AtomicInteger(1);
        public final String threadNamePrefix;

        public NamedThreadFactory(String threadNamePrefix) {
            this.threadNamePrefix = threadNamePrefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Names come out as TaskExecutor-camera-default1, then 2, and so on.
            return new Thread(runnable, "TaskExecutor-" + threadNamePrefix + threadCounter.getAndIncrement());
        }
    }

    public static @NonNull Executor getSequentialExecutor() {
        return sequentialExecutor;
    }
}
