/*
 * Keeps a stack of the pops currently on screen and sends every show request through PopStrategy,
 * which decides whether the new pop appears and whether the pop on top is hidden. init must run
 * first, because it builds the strategy and groups the configured dialog plugins by the class each
 * one handles. Each shown pop gets listeners: one records the show in PopPrefsHelper, and the
 * other drops the pop from the stack when it hides. Hiding a pop by instance or by name also
 * removes it from the stack directly. Lookups by name, id or PopupInfo scan the whole stack.
 */
package com.dalveren.foody.driver.dorrovik.manager

import androidx.annotation.MainThread
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.driver.dorrovik.activity.PopActivity
import app.log.LoggerFacade
import app.plugin2.DialogPlugin
import app.plugin2.PopConfigProvider
import popup2.PopPrefsHelper
import popup.PopupInfo
import poputil.PopUtils
import pop.Pop
import app.device5.ThreadUtils
import java.util.HashMap
import java.util.Stack

@SpearImpl
class DorroVik : IDorroVik {
    /**
     * 当前展示的Pop信息
     */
    internal val mCurrentPopStack = Stack<Pop>()

    /**
     * 弹窗的构建器，注册了什么插件，就会产生什么弹窗
     */
    private val mBuilderMap =
        HashMap<Class<*>, ArrayList<DialogPlugin>>()

    /**
     * Set only in init, so calling showPop before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPopStrategy: PopStrategy

    private var mInitConfig: PopConfigProvider? = null

    /**
     * 弹窗显示时
     */
    private val mOnShowListener = object : Pop.PopShowListener {
        override fun onShow(pop: Pop) {
            LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][onShow]" }
            PopPrefsHelper.recordShow(pop.popInfo().popName)
        }
    }

    private val mOnHideListener = object : Pop.PopHideListener {
        override fun onHide(pop: Pop) {
            LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][onHide]" }
            clearPop(pop)
        }
    }

    /**
     * 将弹窗从堆栈中清理
     */
    private fun clearPop(pop: Pop) {
        // remove returns false when the pop is already gone, so if both hidePop and the hide
        // listener clear the same pop, only the first call logs.
        if (mCurrentPopStack.remove(pop)) {
            LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][clearPop]" }
        }
    }

    /**
     * 将弹窗加入到堆栈
     */
    private fun pushPop(pop: Pop) {
        mCurrentPopStack.push(pop)
        LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][pushPop] size=${mCurrentPopStack.size}" }
    }

    /**
     * 显示真正的弹窗
     */
    @MainThread
    private fun realShowPop(pop: Pop) {
        LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][show] prepare" }
        //step1. 添加到堆栈
        pushPop(pop)
        //step2. 监听展示隐藏
        pop.setOnShowListener(mOnShowListener)
        pop.setOnHideListener(mOnHideListener)
        //step3. 弹窗展示
        pop.show()
    }

    override fun init(initConfig: PopConfigProvider) {
        mPopStrategy = PopStrategy(initConfig)

        for (builder in initConfig.popBuilders) {
            // Calling init again appends the builders again, so the same plugin can appear twice
            // in a list.
            val builderList = mBuilderMap.getOrPut(key = builder.pluginClass) { ArrayList() }
            builderList.add(builder)
        }
    }

    override fun currentPop(): Pop? {
        return if (mCurrentPopStack.isEmpty()) {
            null
        } else {
            mCurrentPopStack.peek()
        }
    }

    override fun getPopBuilder(pop: Pop): DialogPlugin? {
        // The lookup uses the exact runtime class of the data, so data whose class is a subclass
        // of a registered class finds no list and the method returns null.
        val builders = mBuilderMap[pop.popInfo().data::class.java]
        var builder: DialogPlugin? = null
        if (builders != null) {
            builder = builders.firstOrNull { it.shouldDisplay(pop) }
        }
        return builder
    }

    @MainThread
    override fun showPop(pop: Pop) {
        ThreadUtils.assertMainThread()
        // Captured before realShowPop pushes the new pop, so hidePrevious targets the old top and
        // not the new one.
        val currentPop = currentPop()
        val decisionResult = mPopStrategy.decide(pop, currentPop)
        if (decisionResult.shouldShow) {
            realShowPop(pop)
        }
        if (decisionResult.hidePrevious && currentPop != null) {
            hidePop(currentPop)
        }
    }

    @MainThread
    override fun hidePop(pop: Pop) {
        ThreadUtils.assertMainThread()
        LoggerFacade.info(TAG) { "[${PopUtils.describe(pop)}][hidePop]" }
        pop.hidePop()
        clearPop(pop)
    }

    override fun isPopExist(popName: String, popId: String?): Boolean {
        // 从堆栈数据中查找记录中是否存在这个对象
        return mCurrentPopStack.any { isSamePop(it, popName, popId) }
    }

    @MainThread
    override fun hidePop(popName: String, popId: String?) {
        ThreadUtils.assertMainThread()
        // filter first copies the matches into a new list, so hidePop can remove pops from the
        // stack without changing the list being iterated.
        val popsToHide = mCurrentPopStack.filter { isSamePop(it, popName, popId) }
        popsToHide.forEach { hidePop(it) }
    }

    private fun isSamePop(pop: Pop, popName: String, popId: String?): Boolean {
        // A null popId matches every pop with that name: ("coupon", null) matches pops with ids
        // "1" and "2", while ("coupon", "1") matches only the first.
        return pop.popInfo().popName == popName &&
                (popId == null || popId == pop.popInfo().popId)
    }

    override fun findPop(info: PopupInfo): Pop? {
        // Matches by PopupInfo equality and returns the oldest match, because iteration starts at
        // the bottom of the stack.
        return mCurrentPopStack.firstOrNull { it.popInfo() == info }
    }

    override fun jumpPopActivity(popInfo: PopupInfo) {
        PopActivity.launch(popInfo)
    }

    companion object {
        private const val TAG = "DorroVik"
    }
}
