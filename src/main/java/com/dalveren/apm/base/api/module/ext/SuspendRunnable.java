/*
 * Suspending task whose run takes a Kotlin Continuation and completes with Unit.
 */
package com.dalveren.apm.base.api.module.ext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public interface SuspendRunnable {
  public Object run(@NotNull Continuation<? super Unit> continuation);
}
