/*
 * Decides, for a pop about to be shown, whether it appears and whether the pop already on top is
 * hidden. The checks run in a fixed order and stop at the first refusal: first the pop's own
 * canShow, then the frequency limits from its PopConfig checked against the PopPrefsHelper
 * history, then a priority comparison with the current pop. Only the priority step can ask for the
 * previous pop to be hidden.
 */
package com.dalveren.foody.driver.dorrovik.manager

import com.dalveren.android.dorrovik.config.PopConfig
import com.dalveren.android.dorrovik.config.PopPriority
import app.log.LoggerFacade
import app.plugin2.PopConfigProvider
import popup2.PopPrefsHelper
import poputil.PopUtils
import pop.Pop
import java.util.concurrent.TimeUnit

class PopStrategy(val initConfig: PopConfigProvider) {

    /**
     * The two flags are independent. DorroVik acts on hidePrevious only when a current pop
     * exists.
     */
    class DecisionResult(val shouldShow: Boolean, val hidePrevious: Boolean)

    companion object {
        private const val TAG = "PopStrategy"
    }

    /**
     * Every refusal before comparePriority returns false for both flags, so a blocked pop never
     * hides the current one.
     */
    fun decide(targetPop: Pop, current: Pop?): DecisionResult {
        // 是否展示
        if (!targetPop.canShow()) {
            LoggerFacade.info(TAG) { "[${PopUtils.describe(targetPop)}][check] forbid by itself" }
            return DecisionResult(shouldShow = false, hidePrevious = false)
        }
        val popConfig = initConfig.getPopConfig(targetPop.popInfo().popName)
        // 判断频控
        if (!isFrequencyAllowed(targetPop, popConfig)) {
            return DecisionResult(shouldShow = false, hidePrevious = false)
        }
        // 判断优先级
        return comparePriority(targetPop, current, popConfig)
    }

    /**
     * When isFrequencyLimit is false, every check below is skipped, including the date range.
     */
    fun isFrequencyAllowed(pop: Pop, config: PopConfig): Boolean {
        if (!config.isFrequencyLimit()) {
            return true
        }
        val popName = config.getPopName()
        val helper = PopPrefsHelper
        // 判断当天展示次数
        val dayCount = helper.getDayCount(popName)
        // A count equal to the limit already blocks: with getCountOfDay 3, a dayCount of 3 is
        // refused, while a dayCount of 2 passes this check.
        if (dayCount >= config.getCountOfDay()) {
            LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][limit] by today show count:$dayCount" }
            return false
        }
        // 判断总次数
        val totalCount = helper.getTotalCount(popName)
        if (totalCount >= config.getTotalCount()) {
            LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][limit] by total show count:$totalCount" }
            return false
        }
        // 判断展示间隔
        val lastShowTime = helper.getLastShowTime(popName)
        val showInterval = System.currentTimeMillis() - lastShowTime
        // getInterval is in seconds, so 60 becomes 60000 ms. A pop last shown 30000 ms ago is
        // refused, and one last shown 60001 ms ago passes this check.
        val intervalThreshold = TimeUnit.SECONDS.toMillis(config.getInterval().toLong())
        if (showInterval <= intervalThreshold) {
            LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][limit] by interval: $showInterval < ${config.getInterval()}" }
            return false
        }
        // 判断展示时间段
        if (!isInDateRange(config)) {
            LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][limit] by time range: ${config.getBeginDate()} - ${config.getEndDate()}" }
            return false
        }
        return true
    }

    fun comparePriority(
        targetPop: Pop,
        current: Pop?,
        config: PopConfig
    ): DecisionResult {

        if (current == null) {
            return DecisionResult(true, false)
        }
        // 处理当前弹窗优先级
        val currentPriority = initConfig.getPopConfig(current.popInfo().popName).getPriority()

        val comingPriority = config.getPriority()
        return if (comingPriority > currentPriority) {
            // 高优先级弹窗,展示新的,隐藏老的
            LoggerFacade.info(TAG) { "[${PopUtils.describe(targetPop)}][priority] large, hide ${PopUtils.describe(current)} and show" }
            DecisionResult(true, true)
        } else if (comingPriority < currentPriority) {
            // 低优的弹窗不用做展示
            LoggerFacade.info(TAG) { "[${PopUtils.describe(targetPop)}][priority] smaller, ignore by ${PopUtils.describe(current)}" }
            DecisionResult(false, false)
        } else {
            if (comingPriority == PopPriority.HIGH) { //同优先级-高的弹窗覆盖之前的,不隐藏老的
                LoggerFacade.info(TAG) { "[${PopUtils.describe(targetPop)}][priority] same high, cover the ${PopUtils.describe(current)}" }
                DecisionResult(true, false)
            } else if (comingPriority == PopPriority.MIDDLE) { //同优先级-中的弹窗覆盖之前的,不隐藏老的
                LoggerFacade.info(TAG) { "[${PopUtils.describe(targetPop)}][priority] same middle, cover the ${PopUtils.describe(current)}" }
                DecisionResult(true, false)
            } else { // Low
                LoggerFacade.info(TAG) { "[${PopUtils.describe(targetPop)}][priority] same low, hide ${PopUtils.describe(current)} and show" }
                // 展示新的,隐藏老的
                DecisionResult(true, true)
            }
        }
    }

    fun isInDateRange(config: PopConfig): Boolean {
        // An empty begin or end date means there is no time window, so the pop passes this check.
        if (config.getBeginDate().isEmpty() || config.getEndDate().isEmpty()) {
            return true
        }
        val beginTime = config.getBeginMillsTime()
        val endTime = config.getEndMillsTime()
        val currentTime = System.currentTimeMillis()
        // Both bounds are inclusive, so a pop requested at exactly the end millisecond still
        // passes.
        return currentTime in beginTime..endTime
    }
}
