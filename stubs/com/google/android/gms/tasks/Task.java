package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play Services' Task (served from Google's repository only): a task that finishes
 * once with a result, an exception or as cancelled (through {@link TaskCompletionSource}, or
 * finished from the start by forResult/forException). A listener added to a finished task runs at
 * once (on its executor when given one); one added before runs when the task finishes. Success
 * listeners run only on a successful task, failure listeners only on a failed one; continuations
 * chain a further task.
 */
public class Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    Task() {
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.trySetResult(result);
        return task;
    }

    public static <T> Task<T> forException(Exception exception) {
        Task<T> task = new Task<>();
        task.trySetException(exception);
        return task;
    }

    boolean trySetResult(TResult value) {
        return finish(value, null, false);
    }

    boolean trySetException(Exception e) {
        return finish(null, e, false);
    }

    boolean trySetCanceled() {
        return finish(null, null, true);
    }

    private boolean finish(TResult value, Exception e, boolean cancel) {
        List<Runnable> run;
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = e;
            canceled = cancel;
            run = new ArrayList<>(pending);
            pending.clear();
            lock.notifyAll();
        }
        for (Runnable r : run) r.run();
        return true;
    }

    /** Runs the action now if the task is finished, else when it finishes. */
    private void whenComplete(Runnable action) {
        synchronized (lock) {
            if (!complete) {
                pending.add(action);
                return;
            }
        }
        action.run();
    }

    void await() throws InterruptedException {
        synchronized (lock) {
            while (!complete) lock.wait();
        }
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (canceled) throw new CancellationException("Task is already canceled.");
            if (exception != null) throw new RuntimeExecutionException(exception);
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (isSuccessful()) listener.onSuccess(result);
        });
        return this;
    }

    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (isSuccessful()) executor.execute(() -> listener.onSuccess(result));
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            Exception e = getException();
            if (e != null) listener.onFailure(e);
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        whenComplete(() -> {
            Exception e = getException();
            if (e != null) executor.execute(() -> listener.onFailure(e));
        });
        return this;
    }

    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        whenComplete(() -> executor.execute(() -> listener.onComplete(this)));
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(() -> listener.onComplete(this));
        return this;
    }

    /** The task the continuation returns, run on the executor once this one finishes. */
    public <R> Task<R> continueWithTask(Executor executor, Continuation<TResult, Task<R>> continuation) {
        Task<R> next = new Task<>();
        whenComplete(() -> executor.execute(() -> next.follow(() -> continuation.then(this))));
        return next;
    }

    /** On success, the task the continuation makes of the result; else this task's failure. */
    public <R> Task<R> onSuccessTask(SuccessContinuation<TResult, R> continuation) {
        Task<R> next = new Task<>();
        whenComplete(() -> {
            if (isCanceled()) {
                next.trySetCanceled();
            } else if (getException() != null) {
                next.trySetException(getException());
            } else {
                next.follow(() -> continuation.then(result));
            }
        });
        return next;
    }

    /** Finishes this task as the task the source makes finishes (or with the source's failure). */
    private void follow(java.util.concurrent.Callable<Task<TResult>> source) {
        try {
            Task<TResult> inner = source.call();
            if (inner == null) {
                trySetException(new NullPointerException("Continuation returned null"));
            } else {
                inner.addOnCompleteListener(done -> copyFrom(done));
            }
        } catch (Exception e) {
            trySetException(e);
        }
    }

    private void copyFrom(Task<TResult> done) {
        if (done.isCanceled()) {
            trySetCanceled();
        } else if (done.getException() != null) {
            trySetException(done.getException());
        } else {
            trySetResult(done.result);
        }
    }
}
