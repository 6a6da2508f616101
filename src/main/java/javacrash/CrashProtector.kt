/*
 * Decides, as the process-wide uncaught exception handler, whether a Java crash is swallowed,
 * turned into an app restart, or passed on to the handler it replaced. uncaughtException calls
 * handleCrash. handleCrash first spares finalizer watchdog timeouts, then looks for a configured
 * rule that matches the throwable's text, stack hash and process name. Crashes that match no rule
 * fall back to the thread, memory and background checks in protectByConfig. A matched rule must
 * pass version bounds and restart limits before it is reported and the crashed thread's looper is
 * re-entered. The companion waits to install until the Java crash task has finished, so that
 * task's handler is the one kept as the fallback.
 */
package javacrash

import android.app.Application
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Process
import ccms.config.ConfigHolder
import ccms.config.ConfigHolder.CrashConfig
import ccms.config.ConfigHolder.CrashConfig.CrashRule
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.api.custom.CustomModuleApi
import app.appinfo.AppInfo
import app.context4.AppContextHolder
import app.foreground.AppForegroundManager
import app.service.ServiceLocator
import luban.toggle.ToggleFlags
import digest.SignatureUtil
import java.util.PriorityQueue
import java.util.Queue
import java.util.concurrent.TimeoutException

class CrashProtector : Thread.UncaughtExceptionHandler {
 /**
  * Set by restartApp so that handleCrash skips a second reportCrash for the same crash.
  */
 private var restarted = false
 /**
  * Read again in install. The crash is handed to this handler whenever handleCrash returns false
  * or throws.
  */
 private var defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
 /**
  * Cleared by setEnabled when a newer protector replaces this one, so handleCrash then passes
  * every crash on.
  */
 private var enabled = true

 /**
  * Below API 28, scans the running processes for this pid. It returns an empty string when none
  * matches, and only patterns that match the empty string accept that.
  */
 fun getProcessName2(): String {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
   return Application.getProcessName()
  } else {
   val pid = Process.myPid()
   var processName = ""
   val manager =
    AppContextHolder.context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
   val runningAppProcesses = manager.runningAppProcesses
   if (runningAppProcesses != null) {
    for (process in runningAppProcesses) {
     if (process.pid == pid) {
      processName = process.processName
     }
    }
   }
   return processName
  }
 }

 fun install() {
  logToApt("install, uploadlog=${ToggleFlags.uploadLog}")
  if (!ToggleFlags.crashProtectEnabled) {
   logToApt("toggle is disable")
   return
  }
  // Set before taking over the handler so that a later companion install can disable this object.
  instance = this
  AppContextHolder.application?.let {
   ActivityHelper.register(it)
  }
  // Read here rather than kept from construction, so the saved handler is the one set just before
  // installing.
  defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
  Thread.setDefaultUncaughtExceptionHandler(this)
 }

 /**
  * Returns the first rule, in config order, that matches. Rules with neither a message pattern nor
  * a stack hash are skipped so they never match every crash.
  */
 fun findMatchedRule(throwable: Throwable, config: CrashConfig): CrashRule? {
  val stackArray = throwable.stackTrace
  for (info in config.rules) {
   if (info.messageRegex == null && info.md5 == null) {
    continue
   }
   var isMatch = matchMessage(throwable.toString(), info.messageRegex)
    && matchStack(stackArray, info)
    && matchProcessName(info.processNames)
   // needCause lets a rule be tried on nested throwables even when the outer one fails. The loop
   // stops at a throwable whose cause is itself.
   if (isMatch || info.needCause) {
    // also try the cause chain and the suppressed throwables
    var cause = throwable.cause
    while (!isMatch && cause != null && cause.cause != cause) {
     val stackArrayInner = cause.stackTrace
     isMatch = matchThrowable(cause, stackArrayInner, info)
     cause = cause.cause
    }
    for (e in throwable.suppressed) {
     if (isMatch) {
      break
     }
     val stackArrayInner = e.stackTrace
     isMatch = matchThrowable(e, stackArrayInner, info)
    }
   }
   if (isMatch) {
    logToApt("crash match success")
    return info
   }
  }
  return null
 }

 /**
  * Patterns are separated by semicolons and each must match the whole process name, e.g.
  * "com.app;com.app:.*" accepts "com.app:push". A null or empty list accepts any process.
  */
 fun matchProcessName(processNames: String?): Boolean {
  if (processNames.isNullOrEmpty()) {
   return true
  }
  val list = processNames.split(";")
  val curName = getProcessName2()
  for (oneName in list) {
   if (matchMessage(curName, oneName)) {
    return true
   }
  }
  return false
 }

 fun matchThrowable(
  throwable: Throwable,
  stackArrayInner: Array<StackTraceElement>,
  info: CrashRule
 ): Boolean {
  return matchMessage(throwable.toString(), info.messageRegex)
   && matchStack(stackArrayInner, info)
   && matchProcessName(info.processNames)
 }

 /**
  * Hashes the top stackDepth frames, each followed by a semicolon; with fullStack false and depth
  * 2 the input looks like "a.B.run;a.C.call;". A trace shorter than stackDepth never matches, and
  * a rule without md5 matches any stack.
  */
 fun matchStack(stackArray: Array<StackTraceElement>, info: CrashRule): Boolean {
  if (info.md5.isNullOrEmpty()) {
   return true
  }
  if (stackArray.size < info.stackDepth) {
   return false
  }
  val stringBuilder = StringBuilder()
  for (i in 0 until info.stackDepth) {
   if (info.fullStack) {
    stringBuilder.append(stackArray[i].toString())
   } else {
    stringBuilder.append(stackArray[i].className).append(".")
     .append(stackArray[i].methodName)
   }
   stringBuilder.append(";")
  }
  val md5 = SignatureUtil.getMD5(stringBuilder.toString())
  if (md5 == info.md5) {
   logToApt("match stack success")
  } else {
   logToApt("match stack failed")
   return false
  }
  return true
 }

 /**
  * Regex.matches needs the whole message, such as "java.lang.IllegalStateException: boom", to
  * match, not just a substring. An invalid pattern throws, which uncaughtException catches before
  * passing the crash on.
  */
 fun matchMessage(
  message: String,
  messageRegex: String?
 ): Boolean {
  if (messageRegex.isNullOrEmpty()) {
   return true
  }
  if (Regex(messageRegex).matches(message)) {
   logToApt("string match success:$message")
   return true
  } else {
   logToApt("match String failed:$message")
  }

  return false
 }

 /**
  * Acts only when the foreground manager reports false; an unknown (null) state counts as
  * foreground. The process then exits with status 0 instead of reaching the default handler.
  */
 fun protectBackground(config: CrashConfig): Boolean {
  if (!config.protectBackground) {
   return false
  }
  val isForeground = AppForegroundManager.isProcessForeground()
  if (isForeground != false) {
   return false
  }
  logToApt("protect background crash!")
  System.exit(0)
  Process.killProcess(android.os.Process.myPid())
  return true
 }

 /**
  * True for any thread other than the main looper's thread, and only when the config flag is set.
  */
 fun isOffMainThread(config: CrashConfig, throwable: Throwable): Boolean {
  if (!config.protectOffMainThread) {
   return false
  }

  return Thread.currentThread() != Looper.getMainLooper().thread
 }

 /**
  * Frees memory by dropping tracked activities and forcing finalization and collection, then
  * treats the error as handled.
  */
 fun protectOutOfMemory(config: CrashConfig, throwable: Throwable): Boolean {
  if (!ToggleFlags.oomProtectEnabled) {
   return false
  }
  if (throwable is OutOfMemoryError) {
   ActivityHelper.clearActivities()
   Runtime.getRuntime().runFinalization()
   Runtime.getRuntime().gc()
   logToApt("protect OOM crash!")
   return true
  }
  return false
 }

 /**
  * Used only for crashes no rule matched, tried in the order thread, memory, background. The first
  * check that applies reports the throwable and recovers the looper.
  */
 fun protectByConfig(
  config: CrashConfig,
  throwable: Throwable,
  thread: Thread,
 ): Boolean {
  if (isOffMainThread(config, throwable)) {
   ServiceLocator.getService<JavaCrashModuleApi>()?.reportProtectedException(throwable)
   return recoverLooper(thread)
  }
  if (protectOutOfMemory(config, throwable)) {
   ServiceLocator.getService<JavaCrashModuleApi>()?.reportProtectedException(throwable)
   return recoverLooper(thread)
  }
  if (protectBackground(config)) {
   ServiceLocator.getService<JavaCrashModuleApi>()?.reportProtectedException(throwable)
   return recoverLooper(thread)
  }
  return false
 }

 /**
  * Runs on the crashed thread, since the handler is invoked there. A thread without a looper
  * simply ends with the crash swallowed. A looper thread re-enters Looper.loop() inside this call,
  * and an Exception escaping that loop is handled again. False comes back only once the loop
  * returns or throws, and the crash then reaches the default handler.
  */
 fun recoverLooper(
  thread: Thread
 ): Boolean {
  if (Looper.myLooper() == null) {
   logToApt("$thread.toString() no looper, ignore")
   return true
  }
  logToApt("$thread.toString() recuse loop")
  try {
   Looper.loop()
  } catch (e1: Exception) {
   e1.printStackTrace()
   handleCrash(Thread.currentThread(), e1)
  }
  return false
 }

 /**
  * Allows one host-driven restart per restartTimeInterval milliseconds, tracked across launches in
  * shared preferences; -1 turns restarts off. With the 24 hour default, a crash one hour after the
  * last restart aborts and the crash is passed on.
  */
 fun restartApp(
  restartTimeInterval: Int,
  info: CrashRule,
  throwable: Throwable,
 ): Boolean {
  if (restartTimeInterval == -1) {
   return false
  }
  val current = System.currentTimeMillis()
  if (AppContextHolder.context == null) {
   logToApt("restartApp abort, context=null")
   return false
  }
  val sharedPreferences = if (AppContextHolder.context != null) {
   SafelySpManager.getSafelySp("crashProtectorConfig", 0)
  } else {
   null
  }

  val lastCrashTimeStamp = sharedPreferences?.getLong("lastCrashTimeStamp", 0L) ?: 0L
  if (current - lastCrashTimeStamp < restartTimeInterval) {
   logToApt("restartApp abort, The time interval is too short")
   return false
  }

  logToApt("crash not protect,  restartApp!")
  restarted = true
  reportCrash(info, throwable)
  // The timestamp is stored only when the restart goes ahead, before the host is asked to restart.
  sharedPreferences?.edit()?.putLong("lastCrashTimeStamp", current)?.apply()
  AppInfo.host?.let {
   it.restartApp(
    true,
    null,
    null
   )
  }
  return true
 }

 /**
  * Returns true when the crash counts as handled and must not reach the default handler.
  */
 fun handleCrash(thread: Thread, throwable: Throwable): Boolean {
  if (!enabled) {
   return false
  }
  if (isFinalizerTimeout(thread, throwable)) {
   ServiceLocator.getService<JavaCrashModuleApi>()?.reportProtectedException(throwable)
   return recoverLooper(thread)
  }
  val config = ConfigHolder.getCrashConfig()
  if (config == null) {
   return false
  }
  logToApt("config:$config")
  val info = findMatchedRule(throwable, config)
  if (info == null) {
   logToApt("crash not match")
   return protectByConfig(config, throwable, thread)
  }
  // A missing version counts as 0, so it passes only rules whose minVersion is 0 or lower. A
  // version that does not parse as a number throws into uncaughtException's catch.
  val currentAppVersion = AppInfo.normalizedVersion?.toLong() ?: 0L
  if (currentAppVersion > info.maxVersion || currentAppVersion < info.minVersion) {
   logToApt("app version not match, currentAppVersion=$currentAppVersion")
   return false
  }
  restarted = false
  // The config-wide interval, 24 hours in ms by default, bounds how often restartApp may restart.
  // False here sends the crash to the default handler.
  if (!limitRestart(info, config.restartInterval ?: (24 * 60 * 60 * 1000), throwable)) {
   return false
  }
  if (!restarted) {
   reportCrash(info, throwable)
  }
  return recoverLooper(thread)
 }

 /**
  * Any throwable raised while protecting is reported as non-fatal, and the original crash is then
  * passed on.
  */
 override fun uncaughtException(thread: Thread, throwable: Throwable) {
  try {
   if (handleCrash(thread, throwable)) {
    return
   }
  } catch (e1: Throwable) {
   logToApt("throwable occurs on protect=${throwableToString(e1)}")
   ServiceLocator.getService<NonFatalModuleApi>()?.report(e1)
  }
  logToApt("not protect crash")
  defaultHandler?.uncaughtException(thread, throwable)
 }

 /**
  * Sends event 9037 with the rule id, throwable class, pattern and hash, using empty strings for
  * missing rule fields. Then it reports the throwable as protected.
  */
 fun reportCrash(info: CrashRule, throwable: Throwable) {
  ServiceLocator.get<CustomModuleApi>()?.newEvent(9037)
   ?.add(info.id ?: "")
   ?.add(throwable.javaClass.name)
   ?.add(info.messageRegex ?: "")
   ?.add(info.md5 ?: "")
   ?.send()
  ServiceLocator.getService<JavaCrashModuleApi>()?.reportProtectedException(throwable)
  logToApt(
   "protect crash id=${info.id} throwable=${throwableToString(throwable)} " +
    "message=${info.messageRegex}  md5=${info.md5}",
   upload = ToggleFlags.uploadLog
  )
 }

 /**
  * True when a finalizer timed out on the watchdog daemon thread; handleCrash spares these before
  * any config lookup.
  */
 fun isFinalizerTimeout(
  thread: Thread,
  throwable: Throwable
 ): Boolean {
  return thread.name == "FinalizerWatchdogDaemon" &&
   throwable is TimeoutException
 }

 fun logToApt(log: String, upload: Boolean = false) {
  AppInfo.host?.let {
   it.aptLog(upload, "CrashProtector $log")
  }
 }

 companion object {
  private var instance: CrashProtector? = null
  /**
   * Crash timestamps per rule id, kept in memory for this process only. Rules with a null id share
   * one queue.
   */
  val restartTimes = hashMapOf<String?, Queue<Long>>()

  @JvmStatic
  fun getInstance(): CrashProtector? {
   return instance
  }

  /**
   * Read and written under the companion's lock through register and onTaskFinished.
   */
  @Volatile
  private var taskFinished = false
  @Volatile
  private var installPending = false

  /** Installs the protector over the crash handler: now when the Java crash task has run, else once it has. */
  @Synchronized
  fun register() {
   if (taskFinished) install() else installPending = true
  }

  /** The Java crash task has installed its handler (or was not sampled). */
  @Synchronized
  fun onTaskFinished() {
   taskFinished = true
   if (installPending) {
    installPending = false
    install()
   }
  }

  /**
   * Inside apply, getInstance still returns the previous protector, which is disabled and then
   * becomes the new one's fallback that only forwards crashes. The old one is disabled even when
   * the toggle stops the new install.
   */
  @Synchronized
  fun install() {
   CrashProtector().apply {
    getInstance()?.setEnabled(false)
    install()
   }
  }

 }

 fun setEnabled(c: Boolean) {
  enabled = c
 }


 /**
  * Returns true to keep protecting without a restart. Otherwise it returns restartApp's result,
  * when the rule asks for a restart or crashes come too fast.
  */
 fun limitRestart(
  info: CrashRule,
  restartTimeInterval: Int,
  throwable: Throwable
 ): Boolean {
  //-1时重启app
  if (info.maxRestart == -1) {
   return restartApp(restartTimeInterval, info, throwable)
  }

  // Up to maxTimes crashes per rule are absorbed. The priority queue orders timestamps, so peek
  // gives the oldest.
  val maxTimes = info.maxRestart ?: 3

  val escalate = synchronized(restartTimes) {
   val queue = restartTimes[info.id] ?: PriorityQueue<Long>(maxTimes).also {
    restartTimes[info.id] = it
   }
   val lastTime = queue.peek() ?: 0L
   val current = System.currentTimeMillis()

   // With the defaults 3 and 3 minutes: crashes at 0s, 30s and 60s fill the queue. A fourth at 90s
   // is within 180s of 0s and escalates without being recorded, while one at 200s replaces 0s and
   // is absorbed.
   if (queue.size >= maxTimes) {
    // drop the oldest record before checking the interval
    queue.poll()
    if (current - lastTime < (info.restartInterval ?: 3 * 60 * 1000L)) {
     return@synchronized true
    }
   }
   queue.add(current)
   false
  }
  if (escalate) {
   return restartApp(restartTimeInterval, info, throwable)
  }
  // Type 1 rules also close the top activity, or restart the app when there is none.
  if (info.type == 1) {
   if (ActivityHelper.topActivity == null) {
    return restartApp(restartTimeInterval, info, throwable)
   } else {
    logToApt("finish top activity=${ActivityHelper.topActivity}")
    ActivityHelper.topActivity?.finish()
   }
  }
  return true
 }


 /**
  * Lists the throwable's own text and then its stack frames, one per line; causes and suppressed
  * throwables are not included.
  */
 fun throwableToString(throwable: Throwable): String {
  val throwableString = StringBuilder()
  throwableString.append(throwable.toString()).append("\n")
  throwable.stackTrace.forEach {
   throwableString.append(it.toString()).append("\n")
  }
  return throwableString.toString()
 }
}
