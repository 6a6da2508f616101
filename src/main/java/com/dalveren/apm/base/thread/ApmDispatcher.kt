/*
 * Holds the process-wide dispatchers for APM work: a main-thread coroutine dispatcher and three
 * pool-backed ones for IO, CPU and single-thread tasks, all built once on first access.
 */
package com.dalveren.apm.base.thread

import android.os.Looper

import com.dalveren.apm.base.log.ApmLog
import com.dalveren.threadpool.ThreadPoolType

import app.handler.PoolDispatcher
import app.handler.toHandler as asHandler
import exceptions.GlobalExceptionHandler

import kotlin.jvm.JvmField

import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object ApmDispatcher {
  private val TAG = "ApmDispatcher"
  @JvmField val MAIN: HandlerDispatcher
  @JvmField val IO: PoolDispatcher
  @JvmField val CPU: PoolDispatcher
  @JvmField val SINGLE: PoolDispatcher

  init {
    // Registration runs before any dispatcher is built, so throwables reported to the global
    // handler are logged under this tag.
    GlobalExceptionHandler.getInstance().register { _, throwable ->
        ApmLog.e(TAG, throwable)
    }
    val mainThread = Looper.getMainLooper()
    MAIN = mainThread.asHandler(true).asCoroutineDispatcher("fast-main")
    IO = PoolDispatcher(ThreadPoolType.IO)
    CPU = PoolDispatcher(ThreadPoolType.CPU)
    SINGLE = PoolDispatcher(ThreadPoolType.Single)
  }
}
