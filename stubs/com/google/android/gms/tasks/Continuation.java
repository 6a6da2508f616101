package com.google.android.gms.tasks;

/** Stand-in for Play Services' Continuation: makes the next value of a finished task. */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
