package com.dalveren.foody.driver.dorrovik

import android.app.Activity
import app.plugin2.DialogPlugin
import app.plugin2.PopConfigProvider
import com.dalveren.android.dorrovik.config.PopConfig
import com.dalveren.android.dorrovik.config.PopPriority
import com.dalveren.foody.driver.dorrovik.manager.PopStrategy
import confirmdialog.ConfirmDialogParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.tencent.mmkv.MMKV
import pop.Pop
import popup.PopupConfig
import popup2.PopPrefsHelper

/**
 * The rules the pop manager decides by: priority against the pop on screen, and the daily limit.
 */
@RunWith(RobolectricTestRunner::class)
class PopStrategyTest {

    private val strategy = PopStrategy(object : PopConfigProvider {
        override val popConfigs: Map<String, PopConfig?> = mapOf(
            "GPSActivate" to PopConfig("GPSActivate", PopPriority.HIGH),
            "AssignOrderDialog" to PopConfig("AssignOrderDialog", PopPriority.MIDDLE),
            "NoConnectionDialog" to PopConfig("NoConnectionDialog", PopPriority.LOW),
            "Limited" to PopConfig("Limited", PopPriority.LOW, true, 2, 0, 10),
        )
        override val popBuilders: List<DialogPlugin> = emptyList()
    })

    private fun pop(name: String): Pop = object : Pop(PopupConfig(name, ConfirmDialogParams())) {
        override fun getTarget() = "dialog"
        override fun activity(): Activity? = null
        override fun show() = Unit
        override fun hidePop() = Unit
    }

    @Before
    fun initStorage() {
        // As DriverApplication does at start: the pops' show counts live in MMKV.
        MMKV.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun higherPriorityHidesTheCurrentPopAndLowerIsDropped() {
        val high = strategy.decide(pop("GPSActivate"), pop("AssignOrderDialog"))
        assertEquals(true to true, high.shouldShow to high.hidePrevious)

        val low = strategy.decide(pop("NoConnectionDialog"), pop("AssignOrderDialog"))
        assertEquals(false to false, low.shouldShow to low.hidePrevious)
    }

    @Test
    fun equalLowReplacesTheCurrentPopWhileEqualMiddleStacksOnIt() {
        val low = strategy.decide(pop("NoConnectionDialog"), pop("NoConnectionDialog"))
        assertEquals(true to true, low.shouldShow to low.hidePrevious)

        val middle = strategy.decide(pop("AssignOrderDialog"), pop("AssignOrderDialog"))
        assertEquals(true to false, middle.shouldShow to middle.hidePrevious)
    }

    @Test
    fun dailyLimitBlocksThePopOnceReached() {
        assertTrue(strategy.decide(pop("Limited"), null).shouldShow)
        PopPrefsHelper.recordShow("Limited")
        PopPrefsHelper.recordShow("Limited")
        assertFalse(strategy.decide(pop("Limited"), null).shouldShow)
    }
}
