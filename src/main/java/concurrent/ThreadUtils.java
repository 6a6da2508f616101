/*
 * Thread helpers for Android code: a main-thread assertion, running work on a Handler's thread and
 * blocking until it finishes, and waiting on latches or monitors through interrupts.
 * callOnThreadAndWait runs the task inline when the caller is already on the handler's thread.
 * Otherwise it posts the task, blocks on a one-count latch through awaitLatch and
 * runUninterruptibly, and then rethrows any task exception as a RuntimeException. That exception's
 * stack trace is the task's trace followed by the caller's. An interrupt during a wait is
 * recorded, the wait is retried, and the interrupt flag is set again afterwards.
 */
package concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class ThreadUtils {

    public static void ensureMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("Not on main thread!");
        }
    }

    public static <V> V callOnThreadAndWait(Handler handler, final Callable<V> callable) {
        // Running inline here matters: posting to the caller's own looper and then blocking would
        // wait forever, because that looper cannot run the posted task.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // The anonymous Runnable can only capture effectively final references, so these holder
        // objects give it fields it can write the result and the error into.
        class ResultHolder {
            V value;
        }
        final ResultHolder result = new ResultHolder();
        class ExceptionHolder {
            Exception exception;
        }

        final ExceptionHolder error = new ExceptionHolder();
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            result.value = callable.call();
                        } catch (Exception e) {
                            error.exception = e;
                        }
                        // The count-down happens after both the success path and the exception
                        // path, so the waiting thread wakes once the task has stored its outcome.
                        latch.countDown();
                    }
                });
        awaitLatch(latch);
        if (error.exception != null) {
            // Wrap the original exception and put its stack trace in front of the
            // current thread's one.
            RuntimeException exceptionToThrow = new RuntimeException(error.exception);
            exceptionToThrow.setStackTrace(
                    concatStackTraces(error.exception.getStackTrace(), exceptionToThrow.getStackTrace()));
            throw exceptionToThrow;
        }
        return result.value;
    }

    /**
     * Example: a with 3 frames and b with 2 gives 5 frames, with the 3 from a first.
     */
    public static StackTraceElement[] concatStackTraces(StackTraceElement[] a, StackTraceElement[] b) {
        StackTraceElement[] result = new StackTraceElement[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    public static void awaitLatch(final CountDownLatch latch) {
        runUninterruptibly(
                new InterruptibleRunnable() {
                    @Override
                    public void run() throws InterruptedException {
                        latch.await();
                    }
                });
    }

    public static void runOnThreadAndWait(Handler handler, final Runnable runnable) {
        // Adapts the Runnable to a Callable<Void> that returns null, so it reuses the same
        // blocking and exception-wrapping path.
        callOnThreadAndWait(handler, new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    public static void runUninterruptibly(InterruptibleRunnable runnable) {
        boolean interrupted = false;
        // Each InterruptedException restarts the whole operation, so the runnable must be safe to
        // call again.
        while (true) {
            try {
                runnable.run();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                // Retry the operation.
            }
        }
        if (interrupted) {
            // We were interrupted while performing the operation. Re-interrupt the thread so the
            // caller can handle it if they want.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The caller must hold lock's monitor, otherwise Object.wait throws
     * IllegalMonitorStateException. A spurious or interrupted wakeup also leads to another wait,
     * because of the retry loop.
     */
    public static void waitUninterruptibly(final Object lock) {
        runUninterruptibly(new InterruptibleRunnable() {
            @Override
            public void run() throws InterruptedException {
                lock.wait();
            }
        });
    }

    public interface InterruptibleRunnable {
        void run() throws InterruptedException;
    }
}
