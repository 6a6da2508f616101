/*
 * Defines a suspending permission request tied to an Activity that resumes with one of three
 * outcomes.
 */
package com.dalveren.foody.driver.global.permission;

import android.app.Activity;

import androidx.annotation.AnyThread;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface IRequestPermissionHelper {
    @AnyThread
    Object requestPermission(@NotNull Activity activity, @NotNull Continuation<? super RequestPermissionResult> continuation);

    /**
     * Callers branching on the result must handle all three values.
     */
    enum RequestPermissionResult {
        GRANTED, DENIED, CANCELLED
    }
}
