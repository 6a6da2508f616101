package com.google.android.gms.tasks;

/** Stand-in for Play Services' SuccessContinuation: makes the next task of a successful result. */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(TResult result) throws Exception;
}
