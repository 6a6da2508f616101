package com.dalveren.sz.sysalia

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.beauty.BeautyLevels
import app.beauty.BeautyView
import app.beauty.BeautyView2
import app.ids.StringRes2
import app.ids.ViewIds
import app.resid.ResIdGroupOne
import beautify.BeautifyConfigManager
import beauty.ui.BeautyPanel
import beauty.ui.MmcBeautyView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The capture page's beauty tool with the beauty engine's config choosing the ST (1) or the MMC (2)
 * panel, and each panel's reset dialog, with the host of [MediaSdkJobsTest].
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CaptureBeautyPanelsTest {
    private val jobs = MediaSdkJobsTest()

    @Before
    fun host() = jobs.host()

    @After
    fun stop() {
        jobs.stop()
        BeautifyConfigManager.getInstance().apply { sdkType = 0; sdkSwitch.isEnabled = false }
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /**
     * The engine's config chooses [sdkType]; the camera page's tool panel (as its layout inflates it)
     * offers the beauty tool, which the user taps: the panel it opens, laid out on a phone's screen.
     */
    private fun beautyFromTheTool(sdkType: Int): BeautyView {
        BeautifyConfigManager.getInstance().apply { this.sdkType = sdkType; sdkSwitch.isEnabled = true }
        val camera = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val binding = ui.binding.CameraBinding.inflate(camera.layoutInflater)
        camera.setContentView(binding.root)
        val panel = binding.toolPanel
        panel.setMediaCamera(null)
        val config = SSZMediaManager.getInstance().getJob(jobs.newJob())!!.globalConfig
        config.cameraConfig.apply { toolArrays = intArrayOf(2); toolsSupportModes = intArrayOf(2) }
        panel.setupConfig(config, false, "", null)

        panel.getToolView(2, 2)!!.performClick()
        idle()
        camera.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        idle()
        assertTrue(panel.beautyPanelHelper.isContainerVisible)
        assertTrue(panel.beautyView.view.height > 0)
        return panel.beautyView
    }

    /** A tap on the reset dialog's button that reads [word]; the dialog closes. */
    private fun answerReset(word: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        listOf(ViewIds.positiveButton, ViewIds.negativeButton).map { dialog.findViewById<TextView>(it) }
            .single { it.text == string(word) }.performClick()
        assertFalse(dialog.isShowing)
    }

    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(ResIdGroupOne.messageId)?.text?.toString()

    @Test
    fun stPanelOpensFromTheBeautyToolAndItsApplyResetsTheLevels() {
        BeautyLevels.setStLevel(1, 85) // smooth
        BeautyLevels.setStLevel(4, 65) // eye
        val st = beautyFromTheTool(1) as BeautyView2
        assertEquals(5, st.recyclerView.childCount)

        // "Reset": cancel keeps the levels; apply puts back the defaults, with the reset toast.
        st.resetTextView.performClick()
        answerReset(StringRes2.media_sdk_cancel)
        assertEquals(listOf(85, 65), listOf(BeautyLevels.getStLevel(1), BeautyLevels.getStLevel(4)))
        assertEquals(null, toast())
        st.resetTextView.performClick()
        answerReset(StringRes2.media_sdk_apply)
        assertEquals(listOf(50, 20), listOf(BeautyLevels.getStLevel(1), BeautyLevels.getStLevel(4)))
        assertEquals(string(StringRes2.media_sdk_beauty_reset_toast), toast())
    }

    @Test
    fun mmcPanelOpensFromTheBeautyToolAndItsPositiveResetsTheLevels() {
        BeautyLevels.setMmcLevel(1, 85) // background
        BeautyLevels.setMmcLevel(5, 65) // slim
        val mmc = beautyFromTheTool(2) as MmcBeautyView
        assertTrue((mmc.pagerAdapter.getItemViewAt(1) as BeautyPanel).recyclerView.childCount > 0)

        mmc.helpLayout.performClick()
        answerReset(StringRes2.resetDialogNegative)
        assertEquals(listOf(85, 65), listOf(BeautyLevels.getMmcLevel(1), BeautyLevels.getMmcLevel(5)))
        assertEquals(null, toast())
        mmc.helpLayout.performClick()
        answerReset(StringRes2.resetDialogPositive)
        assertEquals(listOf(60, 20), listOf(BeautyLevels.getMmcLevel(1), BeautyLevels.getMmcLevel(5)))
        assertEquals(string(StringRes2.resetToast), toast())
    }
}
