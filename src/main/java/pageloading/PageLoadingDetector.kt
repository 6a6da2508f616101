/*
 * Detects whether an activity's screen is still blank by repeatedly taking screenshots and
 * measuring how much of a central band is covered by one dominant colour. startDetection launches
 * DetectRunnable on an IO coroutine through runOrRepeat. Each run asks captureScreenshot for a
 * bitmap. The resulting ScreenshotResult is built by processBitmap and processByOldAlgo, then
 * handed back to the run callback. Under a lock, that callback updates the shared PageLoadingInfo
 * and the detected flag. Once detected is set, shouldRepeat reports the page info (unless the end
 * type is 3 or 4), removes the activity from ActivityLifecycleTracker.results and stops repeating.
 */
package pageloading

import android.app.Activity
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.annotation.WorkerThread
import androidx.palette.graphics.Palette
import app.common.LazyFactory
import app.config4.ConfigHolder
import app.coroutine.ConditionTaskUtils
import app.ForegroundTracker
import app.log.LoggerFacade.debug
import app.log.LoggerFacade.error
import app.log.LoggerFacade.info
import app.log.LoggerFacade.warn
import app.cyneza.PageLoadingInfo
import app.cyneza.ScreenshotResult
import app.cyneza.ScreenshotParam
import app.cyneza.SingleColorRatio
import com.dalveren.apm.base.api.module.ext.Repeatable
import com.dalveren.apm.base.api.module.ext.SuspendRunnable
import com.dalveren.apm.base.thread.runOrRepeat
import screenshot.ScreenCapture
import java.lang.ref.WeakReference
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * 页面加载检测器
 *
 * @property activityRef 弱引用，持有当前页面的 [Activity]，防止内存泄漏
 */
class PageLoadingDetector(
    private val activityRef: WeakReference<Activity>,
    private val currentPageInfo: PageLoadingInfo,
) {

    /** 加锁，保证检测逻辑的线程安全 */
    private val lock: Lock by LazyFactory.create { ReentrantLock() }

    /** 截图相关配置参数，懒加载 */
    private val screenDetectorLazy =
        LazyFactory.create { ScreenshotParam(activityRef, currentPageInfo.mainColorThreshold) }

    /** 页面检测任务 */
    private val detectRunnable = DetectRunnable()

    /**
     * State here is shared by every detector instance in the process, not kept per page.
     */
    companion object {
        private const val TAG = "PageLoadingDetector"

        /** 上一个截图的 [Bitmap] */
        var lastBitmap: Bitmap? = null

        /** 两次检测之间的时间间隔 */
        private val nextIntervalLazy = LazyFactory.create {
            // Read once on first use and then cached, so config changes after that point do not
            // affect the interval.
            ConfigHolder.configManager.config.pageMonitorConfig.detectionTimeInterval
        }

        private fun readIntervalMillis(): Long = nextIntervalLazy.value
    }

    /**
     * 计算一个 [bitmap] 各区域的主色占比
     *
     * 基于 [ScreenCapture.captureScreenShot] 的回调，把图片分割成若干区域，
     * 返回每个区域的主色占比。
     *
     * @param bitmap [ScreenCapture.captureScreenShot] 得到的截图 [Bitmap]
     * @param colWeight 把图片按照水平方向分割成多少份
     * @param rowWeight 把图片按照垂直方向分割成多少份
     * @return 每个区域的主色占比列表
     */
    fun calculateColorRatios(
        bitmap: Bitmap,
        colWeight: Int,
        rowWeight: Int
    ): List<SingleColorRatio> {
        // One entry is added per grid cell in row-major order, so a colWeight by rowWeight grid
        // always yields colWeight * rowWeight entries.
        val percentRatioList = mutableListOf<SingleColorRatio>()

        // 高度 [统计区的起始纵坐标 , 统计区的结束纵坐标]
        val topTenHorizontalCoordinate = bitmap.height * 2 / 10
        // Only the band from 20% to 90% of the height is sampled; e.g. a 1000px-high bitmap is
        // sampled from y=200 to y=900.
        val bottomTenHorizontalCoordinate = bitmap.height * 9 / 10

        // Palette 配置
        // 清除 filter 限制
        val paletteBuilder = Palette.from(bitmap)
            .maximumColorCount(1024)
            .clearFilters()

        // 区域割分
        val width = bitmap.width / colWeight
        // Integer division drops remainders, e.g. a 700px band with rowWeight 3 gives 233px rows
        // and leaves the last pixel row unsampled.
        val height = (bottomTenHorizontalCoordinate - topTenHorizontalCoordinate) / rowWeight

        // One Palette.Builder is reused for every cell; setRegion replaces the previous region
        // before each generate call.
        for (rowIndex in 0 until rowWeight) {
            for (colIndex in 0 until colWeight) {
                // 记录单次的处理时间
                val singleCalculateTimeStart = SystemClock.uptimeMillis()

                // 当前统计区域
                val round = paletteBuilder
                    .setRegion(
                        width * colIndex,
                        topTenHorizontalCoordinate + height * rowIndex,
                        width * colIndex + width,
                        topTenHorizontalCoordinate + height * rowIndex + height
                    )
                    .generate()
                val dominantSwatch = round.dominantSwatch

                // 当前区域主色占比
                val dominantPopulation = dominantSwatch?.population?.toDouble() ?: 0.0
                // The total is taken over the swatches Palette returned, not over the region's
                // pixel count.
                val totalPopulation = round.swatches.sumOf { it.population.toDouble() }
                // Example: a dominant population of 600 out of 800 gives 0.75; no dominant swatch
                // gives 0.0.
                val mainColorRatio = dominantPopulation / totalPopulation

                val swatchesCount = round.swatches.size

                debug(TAG) {
                    "calculateColorRatio() >>> width = $width, height = $height, rowIndex = $rowIndex, colIndex = $colIndex, main_ratio=$mainColorRatio, dominant=$dominantPopulation, total=$totalPopulation"
                }

                // Records how long this cell's palette generation took, along with its ratio,
                // swatch count and cell size.
                val singleColorRatio = SingleColorRatio(
                    SystemClock.uptimeMillis() - singleCalculateTimeStart,
                    mainColorRatio,
                    swatchesCount,
                    width,
                    height
                )
                percentRatioList.add(singleColorRatio)
            }
        }
        return percentRatioList
    }

    /**
     * 处理截屏得到的 [Bitmap]
     *
     * @param bitmap 针对当前页面的截图
     * @param callback 当前页面的检测结果回调
     * @param time 用于检测计时的时间
     * @param param 检测相关的各种配置
     */
    fun processBitmap(
        bitmap: Bitmap?,
        callback: (ScreenshotResult) -> Unit,
        time: Long,
        param: ScreenshotParam
    ) {
        // A missing screenshot still invokes the callback, so the detection round gets a result
        // instead of being dropped.
        if (bitmap == null) {
            // This is the same failure value used by captureScreenshot and processByOldAlgo, with
            // zero ratio and count and both boolean flags set.
            callback(ScreenshotResult(true, 0.0, 0, time, "", true))
            error(TAG) { "parseScreenBitmapAsync() >>> bitmap is null." }
            return
        }

        debug(TAG) { "parseScreenBitmapAsync() >>> bitmap size: ${bitmap.byteCount / 1024.0f}KB" }
        // Keeps a reference to the latest non-null screenshot across all detectors.
        lastBitmap = bitmap

        // 全屏扫描, 把 colWeight 和 rowWeight 都设置为 1
        val oldMethodPercentRatioList = calculateColorRatios(bitmap, 1, 1)
        // With a 1x1 grid the list holds exactly one entry, covering the whole band, so index 0 is
        // that entry.
        processByOldAlgo(
            oldMethodPercentRatioList,
            callback,
            time,
            oldMethodPercentRatioList[0].mainColorRatio,
            param,
            oldMethodPercentRatioList[0].colorCount
        )
    }

    /**
     * 异步截屏并返回结果。
     *
     * @param param 截图相关配置参数
     * @param callback 颜色占比检测完成后，调用该回调函数
     */
    @WorkerThread
    fun captureScreenshot(
        param: ScreenshotParam,
        callback: (ScreenshotResult) -> Unit,
    ) {
        // The activity may already be collected because it is held only weakly.
        val activity = param.activityRef.get()
        if (activity != null) {
            // Bitmap processing is moved onto an IO coroutine, so the callback runs there rather
            // than in the capture callback.
            ScreenCapture(82944.0).captureScreenShot(activity) { bitmap, time ->
                ConditionTaskUtils.launchIo {
                    processBitmap(bitmap, callback, time, param)
                }
            }
        } else {
            // No screenshot time exists here, so the current wall-clock time is passed instead.
            callback(ScreenshotResult(true, 0.0, 0, System.currentTimeMillis(), "", true))
            warn(TAG) { "Activity is null" }
        }
    }

    /**
     * Marks the page blank when the whole-band dominant ratio reaches the configured threshold,
     * e.g. 0.75 against a threshold of 0.7.
     */
    fun processByOldAlgo(
        percentRatioList: List<SingleColorRatio>,
        callback: (ScreenshotResult) -> Unit,
        time: Long,
        mainColorRatio: Double,
        param: ScreenshotParam,
        colorCount: Int,
    ) {
        // An empty list yields the failure result rather than a blank or content verdict.
        if (percentRatioList.isEmpty()) {
            error(TAG) { "processByOldAlgo() >>> calculateWholeColorRatio failed" }
            callback(ScreenshotResult(true, 0.0, 0, time, "", true))
        } else {
            debug(TAG) { "processByOldAlgo() >>> oldDetectMethod calculateWholeColorRatio success" }
            // 出现空白页
            val isBlackPage = mainColorRatio >= param.mainColorRateThreshold
            callback(ScreenshotResult(isBlackPage, mainColorRatio, colorCount, time, "", false))
        }
    }

    /**
     * Covers both an activity that has finished and one that is still in the middle of finishing.
     */
    private fun isActivityDestroyedOrFinishing(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * 结束当前页面的首屏检测。
     */
    fun resetDetectRunnable() {
        // Despite the name, this sets detected, so the next shouldRepeat call reports and stops
        // the loop.
        detectRunnable.requestDetect()
    }

    /**
     * 启动首屏检测。
     * [DetectRunnable] 通过 runOrRepeat 按配置的间隔重复执行，
     * 检测当前 Activity 是否是空白页面。
     */
    fun startDetection() {
        // Scheduling is driven by the Repeatable overrides at the end of DetectRunnable: no
        // immediate first run, the configured interval between runs, and stopping once detected is
        // true.
        ConditionTaskUtils.launchIo { detectRunnable.runOrRepeat() }
    }

    /**
     * 定时检测当前页面是否为空白页的逻辑
     */
    private inner class DetectRunnable : Repeatable, SuspendRunnable {

        /**
         * Written from screenshot callbacks and read in shouldRepeat; volatile makes each write
         * visible to the other thread.
         */
        @Volatile
        var detected: Boolean = false

        /**
         * 检测到空白页面时调用, 记录结束类型并继续检测
         */
        private fun onScreenResult(result: ScreenshotResult) {
            // A result with an error is given end type 4, which shouldRepeat excludes from
            // reporting; a plain blank result is given end type 1.
            info(TAG) { "detectRunnable() >>> blank! continue the loop: ${currentPageInfo.tryDetectCount}" }
            currentPageInfo.detectionEndType =
                if (result.hasError) 4 else 1
        }

        /**
         * 检测到页面内容时调用, 结束检测
         */
        private fun onContentFound() {
            currentPageInfo.detectionEndType = 0
            info(TAG) { "detectRunnable() >>> not blank, break the loop: ${currentPageInfo.tryDetectCount}" }
            detected = true
        }

        /**
         * 结束检测, Activity 已销毁或正在结束时记录结束类型
         */
        private fun onDetectionStopped(activity: Activity) {
            // If the try budget ran out, the end type from the last round is kept, so a final
            // error round with type 4 is never reported.
            if (isActivityDestroyedOrFinishing(activity)) {
                currentPageInfo.detectionEndType = 2
            }
            detected = true
        }

        /**
         * 判断 top Activity 与当前 Activity 是否一致
         */
        private fun isTopPageChanged(activity: Activity): Boolean {
            // 当前页面的 Activity 哈希
            val current = activity.hashCode()

            // 栈顶 Activity 的哈希
            val topActivity = ForegroundTracker.getCurrentActivity()
            // A null top activity compares unequal here, so having no foreground activity also
            // counts as a page change.
            val isNotCurrentPage = topActivity?.hashCode() != current

            // 栈顶不是当前 Activity
            if (isNotCurrentPage) {
                val topClassName = topActivity?.let { with(ActivityNameResolver) { it.resolveName() } }
                info(TAG) { "pageExits() >>> top is not same as current detecting page, top: $topClassName" }
                detected = true
                // Leaving after a blank round (type 1) with tries remaining is re-marked as type
                // 2, the same type used for a finishing activity.
                if (currentPageInfo.tryDetectCount < currentPageInfo.maxTryCount &&
                    currentPageInfo.detectionEndType == 1) {
                    debug(TAG) { "pageExits() >>> detectingCounts: ${currentPageInfo.tryDetectCount}, mark IN_PROCESS" }
                    currentPageInfo.detectionEndType = 2
                }

                return true
            }

            return false
        }

        /**
         * Each round only starts a capture; the decision logic below runs later, in the result
         * callback.
         */
        override suspend fun run() {
            captureScreenshot(screenDetectorLazy.value) { detectCallback ->
                try {
                    // The lock ensures that callbacks from overlapping rounds update detected and
                    // the page info one at a time.
                    lock.lock()

                    // 已经收集过当前页面的数据, 无需操作
                    if (detected) {
                        return@captureScreenshot
                    }

                    // A collected activity stops detection without setting an end type.
                    val activity = activityRef.get()
                    if (activity == null) {
                        detected = true
                        return@captureScreenshot
                    }

                    if (isTopPageChanged(activity)) {
                        return@captureScreenshot
                    }

                    // 检测次数用尽或 Activity 自然结束
                    if (currentPageInfo.tryDetectCount >= currentPageInfo.maxTryCount
                        || isActivityDestroyedOrFinishing(activity)) {
                        // Example with maxTryCount 3: three blank rounds raise tryDetectCount to
                        // 3, and the fourth callback stops here.
                        onDetectionStopped(activity)
                        return@captureScreenshot
                    }

                    // 保存当前页面的检测数据, 用于上报
                    currentPageInfo.tryDetectCount++
                    currentPageInfo.mainColorRatio = detectCallback.mainColorRatio
                    currentPageInfo.numberOfColors = detectCallback.swatchCount.toDouble()

                    // 检测到当前页面内容, 结束检测
                    if (!detectCallback.isBlank) {
                        onContentFound()
                        return@captureScreenshot
                    }

                    // 当前页面空白, 继续检测并更新数据, 用于下次检测判断
                    onScreenResult(detectCallback)
                } catch (e: Throwable) {
                    // A thrown error leaves detected unchanged, so detection keeps repeating.
                    error(TAG) { "parseScreenshotAsync() >>> failed, ${e.stackTraceToString()}" }
                } finally {
                    lock.unlock()
                }
            }
        }

        override fun shouldRepeat(): Boolean {
            if (detected) {
                debug(TAG) { "Finish detecting, report pageLoading data: $currentPageInfo" }
                // End types 3 and 4 are not reported, but the tracker entry below is removed in
                // either case.
                val canReport = currentPageInfo.detectionEndType != 3
                        && currentPageInfo.detectionEndType != 4
                if (canReport) {
                    PageLaunchMonitor.reportLaunch(currentPageInfo.pageId, currentPageInfo)
                }
                // 收集完当前页面的数据, 不再需要追踪当前页面的生命周期
                ActivityLifecycleTracker.results.remove(currentPageInfo.activityHash)
            }
            // Once detected is true this returns false, so the loop stops after a single report.
            return !detected
        }

        fun requestDetect() {
            detected = true
        }

        /**
         * Every detector shares the same cached interval from the companion object.
         */
        override fun nextInterval(): Long {
            return readIntervalMillis()
        }

        override fun runImmediately(): Boolean = false
    }
}
