/*
 * Runs one worker under an atomic state machine and delivers the result, error or cancellation to
 * listeners on the main thread, then releases itself. State moves from idle to running, then to
 * done or failed; cancel moves it to cancelling and interrupts the thread currently inside run. An
 * interruptible task may run again while in the running state and keeps its resources after each
 * success. release removes the task from ExecutorHolder's queue, cancels its future and runs the
 * cleanup hook.
 */
package com.dalveren.shpssdk.runtime;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.dalveren.shpssdk.codec.XorHexCodec;

import java.util.Queue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

class TaskRunnable<T> implements Runnable {
    private static final String TAG = TaskRunnable.class.getSimpleName();

    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_CANCELLING = 2;
    private static final int STATE_CANCELLED = 3;
    private static final int STATE_FAILED = 4;
    private static final int STATE_DONE = 5;

    /**
     * Bound to the main looper when the class is loaded.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AtomicInteger state = new AtomicInteger(STATE_IDLE);

    private TaskContract.TaskWorker<T> worker;

    private TaskContract.TaskCanceller canceller;

    private TaskContract.ResultListener<T> resultListener;

    private TaskContract.ErrorListener errorListener;

    private TaskContract.TaskCleanup cleanup;

    private ScheduledFuture future;

    /**
     * When true, run may execute again while the state is running, and a success does not release
     * the task; it then ends through cancel or error.
     */
    private boolean interruptible = false;

    /**
     * Guarded by this object's monitor so that cancel sees the thread run is using; null whenever
     * run is not executing.
     */
    private Thread workerThread;

    public TaskRunnable() {
    }

    /**
     * Runs inline when already on the main thread; otherwise it posts to the main queue, so
     * callbacks always run on the main thread.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    private void notifyError(Throwable e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
        release();
    }

    /**
     * Unchecked cast; the value is the one worker.onDoTask returned in run.
     */
    private void notifySuccess(Object result) {
        if (resultListener != null) {
            resultListener.onResult((T) result);
        }
        if (!interruptible) {
            release();
        }

    }

    private void notifyCancel() {
        if (canceller != null) {
            canceller.onCancel();
        }
        release();
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                workerThread = Thread.currentThread();
            }
            // A first run moves idle to running, and repeat runs of an interruptible task pass the
            // second test. A task that is cancelling, cancelled, done or failed goes straight to
            // release without notifying anyone.
            if (state.compareAndSet(STATE_IDLE, STATE_RUNNING)
                    || (interruptible && state.get() == STATE_RUNNING)) {
                if (worker != null) {
                    T result = worker.onDoTask();
                    // A cancel during the work changes the state. An interruptible task then
                    // releases silently; a non-interruptible one fails the move to done and also
                    // releases without calling any listener.
                    if (interruptible) {
                        if (state.get() != STATE_RUNNING) {
                            release();
                            return;
                        }
                    } else {
                        if (!state.compareAndSet(STATE_RUNNING, STATE_DONE)) {
                            release();
                            return;
                        }
                    }

                    runOnMainThread(() -> notifySuccess(result));
                }
            } else {
                release();
            }
        } catch (InterruptedException e) {
            // This move succeeds only when cancel set cancelling first, but notifyCancel runs
            // whether or not it did.
            state.compareAndSet(STATE_CANCELLING, STATE_CANCELLED);
            runOnMainThread(this::notifyCancel);
        } catch (final Throwable e) {
            // If the state was no longer running, for example after a cancel, it stays as it was,
            // yet the error listener is still notified.
            state.compareAndSet(STATE_RUNNING, STATE_FAILED);
            runOnMainThread(() -> notifyError(e));
        } finally {
            // Cleared in finally, so a later cancel cannot interrupt this thread after it has
            // moved on to other work.
            synchronized (this) {
                workerThread = null;
            }
        }

    }
    public void setInterruptible(boolean interruptible) {
        this.interruptible = interruptible;
    }

    public TaskRunnable<T> setCanceller(TaskContract.TaskCanceller canceller) {
        this.canceller = canceller;
        return this;
    }

    /**
     * Errors are logged, not thrown, because release runs on every exit path of run and from the
     * main-thread callbacks. Overrides must call super.
     */
    @CallSuper
    public void release() {
        try {
            Queue<TaskRunnable> queue = ExecutorHolder.getInstance().getTaskQueue();
            if (null != queue) {
                queue.remove(this);
            }

            if (null != future) {
                future.cancel(true);
            }

            future = null;

            if (null != cleanup) {
                cleanup.cleanup();
            }
        } catch (Throwable e) {
            Log.e(TAG, XorHexCodec.decode("131C181C041F1E1812550117061C571218161A001801120504561007071907574D57", "uuvuwwwvu") + e.toString());
        }
    }

    public TaskRunnable<T> setWorker(TaskContract.TaskWorker<T> worker) {
        this.worker = worker;
        return this;
    }

    public TaskRunnable<T> setResultListener(TaskContract.ResultListener<T> resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public void setFuture(ScheduledFuture future) {
        this.future = future;
    }

    /**
     * Only an idle or running task can be cancelled; any other state logs and returns false. A
     * task cancelled while idle never calls its worker, because run then releases at once. The
     * canceller is notified only when the worker throws InterruptedException.
     */
    public boolean cancel() {
        if (state.compareAndSet(STATE_IDLE, STATE_CANCELLING) ||
                state.compareAndSet(STATE_RUNNING, STATE_CANCELLING)) {
            // a task that is not executing has no worker thread to interrupt
            synchronized (this) {
                if (workerThread != null) {
                    workerThread.interrupt();
                }
            }
            return true;
        } else {
            Log.e(TAG, XorHexCodec.decode("1416191919035614161914121B56031E12570316041C", "wwwwvwvww"));
            return false;
        }
    }

    public TaskRunnable<T> setErrorListener(TaskContract.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public TaskRunnable<T> setCleanup(TaskContract.TaskCleanup cleanup) {
        this.cleanup = cleanup;
        return this;
    }

}
