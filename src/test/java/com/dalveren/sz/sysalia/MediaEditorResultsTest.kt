package com.dalveren.sz.sysalia

import app.ids.ActivityStack
import bottombar.action.TextStickerAction
import bottombar.action.TrimAction
import com.dalveren.sz.sysalia.ui.activity.SSZMediaEditActivity
import com.dalveren.sz.sysalia.ui.activity.SSZMediaStickerDurationActivity
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTrimmerActivity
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
    fun stickerDurationSavedReachesTheEditPage() {
        val edit = jobs.editPageOnAVideo(jobs.newJob())
        val layer = edit.mediaEditView.manager.currentLayer!!
        // The page's text menu: a text typed and done is a sticker on the page.
        edit.mediaEditView.bottomBar.menuList.first { it is TextStickerAction }.let { it.onItemClick(it.menuView) }
        layer.tevEdit.input.setText("Hi")
        layer.tevEdit.doneButton.performClick()
        val sticker = layer.stickerInstance.stickers.single()

        // The sticker's menu item "duration" opens its duration page; "done" there saves the sticker's range.
        layer.handleToolTipMenuClick(ToolTipMenuEntity(ToolTipMenuEntity.TYPE_DURATION, "Duration"), 0, sticker)
        val intent = generateSequence { shadowOf(edit).nextStartedActivity }
            .first { it.component?.className == SSZMediaStickerDurationActivity::class.java.name }
        val page = Robolectric.buildActivity(SSZMediaStickerDurationActivity::class.java, intent).create().start().get()
        page.stickerDurationView.mediaTrimTopView.ivDone.performClick()

        assertTrue(page.isFinishing)
        assertSame(page.renriNoParamList.single().trimVideoParams, layer.trimParams[sticker])
    }
}
