package com.google.android.gms.tasks;

/** Stand-in for Play Services' TaskCompletionSource: the producer side of one {@link Task}. */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.trySetResult(result)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }

    public void setException(Exception e) {
        if (!task.trySetException(e)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetException(Exception e) {
        return task.trySetException(e);
    }
}
