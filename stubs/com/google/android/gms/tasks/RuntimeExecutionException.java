package com.google.android.gms.tasks;

/** Stand-in for Play Services' RuntimeExecutionException: getResult() of a failed task. */
public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
