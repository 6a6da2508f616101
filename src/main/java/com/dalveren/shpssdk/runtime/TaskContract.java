package com.dalveren.shpssdk.runtime;

/** The parts a TaskRunnable is built from: its work, and what hears of its result, error, cancel and end. */
public interface TaskContract {
    interface TaskWorker<T> {
        T onDoTask() throws Exception;
    }

    interface ResultListener<T> {
        void onResult(T result);
    }

    interface ErrorListener {
        void onError(Throwable e);
    }

    interface TaskCanceller {
        void onCancel();
    }

    interface TaskCleanup {
        void cleanup();
    }
}
