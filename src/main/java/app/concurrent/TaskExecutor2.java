/*
 * Routes work to three places: a shared pool of scheduled threads sized at twice the processor
 * count, the Android main thread, and Bolts tasks. Most background helpers read the public static
 * executor field at each call, so assigning another Executor redirects later calls. The two submit
 * overloads instead always use backgroundExecutor. postDelayed picks scheduling, submission or
 * plain execution from the delay and the executor's type, and post is its zero-delay form.
 */
package app.concurrent;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.mainthread.MainThreadExecutor;
import bolts.Task;

public class TaskExecutor2 {

    public interface Dispatcher2 {
    }
    // 默认
    public static final Dispatcher2 defaultDispatcher = new Dispatcher2() {
    };

    /**
     * Starts as defaultDispatcher; it is public, static and not final, so any code can replace it.
     */
    public static Dispatcher2 dispatcher = defaultDispatcher;

    // background thread pool
    public static final Executor backgroundExecutor = Executors.newScheduledThreadPool(
            Runtime.getRuntime().availableProcessors() * 2);
    // executor to run execute
    public static Executor executor = backgroundExecutor;
    public static final List<Object> tasks = new ArrayList<Object>();
    public static final ThreadLocal<String> threadName = new ThreadLocal<String>();

    /**
     * A positive delay needs a ScheduledExecutorService and runs task after that many
     * milliseconds; a delay of 0 or less runs it as soon as a thread is free. Example: with the
     * default pool, postDelayed(r, 500) returns a future that fires after 500 ms. If executor was
     * replaced by a plain Executor, the same call throws IllegalArgumentException, while
     * postDelayed(r, 0) returns null.
     */
    public static Future<?> postDelayed(Runnable task, long delay) {
        if (delay > 0) {
            if (!(executor instanceof ScheduledExecutorService)) {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }
            return ((ScheduledExecutorService) executor).schedule(task, delay, TimeUnit.MILLISECONDS);
        } else {
            if (executor instanceof ExecutorService) {
                return ((ExecutorService) executor).submit(task);
            } else {
                // A bare Executor gives no handle, so the caller gets null and cannot wait on or
                // cancel the task.
                executor.execute(task);
                return null;
            }
        }
    }

    /**
     * Uses delay 0, so it never takes the scheduling branch that throws.
     */
    public static void post(Runnable task) {
        postDelayed(task, 0);
    }

    /**
     * Protected, so only subclasses and this package can create instances; every member is static.
     */
    protected TaskExecutor2() {
    }

    /** Bolts' executor for continuations that touch the UI. */
    public static final Executor UI_EXECUTOR = Task.UI_THREAD_EXECUTOR;

    /** The main-thread executor (post, postDelayed, removeCallbacks ...). */
    public static MainThreadExecutor getInstance() {
        return MainThreadExecutor.getInstance();
    }

    /**
     * Reads executor at call time; an exception thrown by callable becomes the returned task's
     * error instead of propagating.
     */
    public static <T> Task<T> callInBackground(Callable<T> callable) {
        return Task.call(callable, executor);
    }

    public static <T> Task<T> runInBackground(Callable<T> callable) {
        return Task.call(callable, executor);
    }

    /**
     * Wraps runnable in a Callable<Void> that returns null, so on success the task's result is
     * null.
     */
    public static Task<Void> runInBackground(final Runnable runnable) {
        return Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        }, executor);
    }

    /**
     * Delegates to callInBackground, so it runs on the current executor.
     */
    public static <T> Task<T> f(Callable<T> callable) {
        return callInBackground(callable);
    }

    /** Runs the callable at once on the calling thread, as Bolts' Task.call does. */
    public static <T> Task<T> call(Callable<T> callable) {
        return Task.call(callable);
    }

    /**
     * Fire-and-forget on the current executor: no Future is returned.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Ignores the executor field, so reassigning executor does not affect it. The cast holds
     * because newScheduledThreadPool returns a ScheduledExecutorService.
     */
    public static Future<?> submit(Runnable runnable) {
        return ((ExecutorService) backgroundExecutor).submit(runnable);
    }

    /**
     * The Future's get returns the callable's value, or throws ExecutionException wrapping what
     * the callable threw.
     */
    public static <T> Future<T> submit(Callable<T> callable) {
        return ((ExecutorService) backgroundExecutor).submit(callable);
    }

    /** Runs on the main thread: at once when already there, else posted. */
    public static void runMain(Runnable runnable) {
        // Compares Looper identities. A thread without a Looper gets null from myLooper, so it
        // takes the post branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThreadExecutor.getInstance().post(runnable);
        }
    }

    /** A runnable that runs the given one and keeps what it throws from reaching the caller's thread. */
    public static Runnable wrap(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                // Catches Throwable, so Errors as well as exceptions are logged as warnings under
                // the tag TaskExecutor2. A Future wrapping this runnable therefore completes
                // normally.
                try {
                    runnable.run();
                } catch (Throwable t) {
                    android.util.Log.w("TaskExecutor2", "task failed", t);
                }
            }
        };
    }
}
