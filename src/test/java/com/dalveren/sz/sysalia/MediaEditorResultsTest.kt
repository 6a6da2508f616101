package com.dalveren.sz.sysalia

import android.os.Looper
import app.colorpicker.ColorItemView
import app.ids.ActivityStack
import app.ids.ViewIds
import bottombar.action.MagicEffectMenu
import bottombar.action.TextStickerAction
import bottombar.action.TrimAction
import com.dalveren.sz.sysalia.ui.activity.SSZMediaEditActivity
import com.dalveren.sz.sysalia.ui.activity.SSZMediaStickerDurationActivity
import com.dalveren.sz.sysalia.magic.MagicEffectSelectView
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.trim.MediaTrimTopView
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTrimmerActivity
import com.dalveren.sz.sysalia.welralin.activity.SSZMagicEffectEditNewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sticker.panel.ToolTipMenuEntity
import text.sticker.TextStickerView

/** What the single edit page's editors hand back to it, with the host of [MediaSdkJobsTest]. */
@RunWith(RobolectricTestRunner::class)
class MediaEditorResultsTest {
    private val jobs = MediaSdkJobsTest()

    @Before
    fun host() {
        jobs.tmp.create()
        jobs.host()
    }

    @After
    fun stop() {
        jobs.stop()
        jobs.tmp.delete()
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun trimmerDoneGivesTheEditPageItsTrim() {
        val trimmer = jobs.editorFromTheEditPage(TrimAction::class.java, SSZMediaTrimmerActivity::class.java)
        // The SDK's page stack: the edit page is the one under its trimmer.
        val edit = ActivityStack.getInstance().previousActivity as SSZMediaEditActivity
        trimmer.mediaTrimView.mediaTrimTopView.ivDone.performClick()

        // The edit page's own page takes the trim (the trimmer's first choice, from the video's start), and the trimmer closes.
        val trim = edit.mediaEditView.manager.getFragment(0).viewModel.trimmerLiveData.value!!.trimVideoParams
        assertEquals(edit.mediaEditView.currentEntity.path, trim.videoPath)
        assertEquals(0L, trim.chooseLeftTime)
        assertTrue(trimmer.isFinishing)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun textStickerTakesItsPickedColourAndItsSavedDuration() {
        val edit = jobs.editPageOnAVideo(jobs.newJob())
        val layer = edit.mediaEditView.manager.currentLayer!!
        // The page's text menu: a text typed, a swatch of the editor's colour picker picked, and done is a sticker on
        // the page whose text has that colour.
        edit.mediaEditView.bottomBar.menuList.first { it is TextStickerAction }.let { it.onItemClick(it.menuView) }
        layer.tevEdit.input.setText("Hi")
        shadowOf(Looper.getMainLooper()).idle()
        val swatch = layer.tevEdit.colorPicker.rows[1].getChildAt(3) as ColorItemView
        // The swatches show from the editor's first opening: their pager has its rows' height.
        assertTrue(swatch.isShown && layer.tevEdit.colorPicker.pager.height > 0)
        swatch.performClick()
        assertEquals(swatch.colorId, layer.tevEdit.input.currentTextColor)
        layer.tevEdit.doneButton.performClick()
        val sticker = layer.stickerInstance.stickers.single()
        assertEquals(swatch.colorId, (sticker.stickerView as TextStickerView).editText.currentTextColor)

        // The sticker's menu item "duration" opens its duration page; "done" there saves the sticker's range.
        layer.handleToolTipMenuClick(ToolTipMenuEntity(ToolTipMenuEntity.TYPE_DURATION, "Duration"), 0, sticker)
        val intent = generateSequence { shadowOf(edit).nextStartedActivity }
            .first { it.component?.className == SSZMediaStickerDurationActivity::class.java.name }
        val page = Robolectric.buildActivity(SSZMediaStickerDurationActivity::class.java, intent).create().start().get()
        page.stickerDurationView.mediaTrimTopView.ivDone.performClick()

        assertTrue(page.isFinishing)
        assertSame(page.renriNoParamList.single().trimVideoParams, layer.trimParams[sticker])
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun magicChosenAndDoneReachesTheEditPage() {
        val magic = jobs.editorFromTheEditPage(MagicEffectMenu::class.java, SSZMagicEffectEditNewActivity::class.java)
        val edit = ActivityStack.getInstance().previousActivity as SSZMediaEditActivity
        // A magic of the panel's list is ready (its list fragment hands it on), then "done".
        val chosen = SSZMediaMagicEffectEntity().apply { uuid = "m1"; name = "Glow"; magicMode = 0; magicPath = "glow" }
        magic.findViewById<MagicEffectSelectView>(ViewIds.magic_select_view).pagerAdapter.onNewMagicSelected(chosen)
        magic.findViewById<MediaTrimTopView>(ViewIds.effect_top_view).ivDone.performClick()

        // The platform hands the page's result to the edit page that started it: its video and its page get the magic.
        shadowOf(edit).receiveResult(magic.intent, shadowOf(magic).resultCode, shadowOf(magic).resultIntent)
        assertEquals("m1", edit.mediaEditView.currentEntity.magicEffectEntity!!.uuid)
        assertEquals("m1", edit.mediaEditView.manager.getFragment(0).viewModel.magicEffectLiveData.value!!.uuid)
    }
}
