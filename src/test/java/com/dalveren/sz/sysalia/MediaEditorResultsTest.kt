package com.dalveren.sz.sysalia

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.KeyEvent
import app.compress.CompressManager
import app.sticker.picker.StickerAdapter
import app.sticker.picker.StickerEditorDialogFragment
import app.ui2.ClickThrottle
import backend.MediaRoutes
import bottombar.action.StickerAction
import bottombar.action.ExportAction
import bottombar.action.ResetAction
import solvirio.VoiceEffectAdapter
import com.dalveren.sz.sysalia.data.SSZMediaEditData
import com.dalveren.sz.sysalia.data.SSZMediaResult
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import org.robolectric.shadows.ShadowDialog
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo
import com.dalveren.sz.sysalia.ui.view.edit.SSZMediaVideoEditFragment
import com.google.android.exoplayer2.video.VideoSize
import video.player.ExoMediaPlayer
import app.colorpicker.ColorItemView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import font.picker.FontPickerHelper
import app.ids.ActivityStack
import app.ids.ViewIds
import bottombar.action.MagicEffectMenu
import bottombar.action.TextStickerAction
import bottombar.action.TrimAction
import com.dalveren.sz.sysalia.ui.activity.SSZMediaEditActivity
import com.dalveren.sz.sysalia.ui.activity.SSZMediaStickerDurationActivity
import com.dalveren.sz.sysalia.magic.MagicEffectSelectView
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.trim.MediaTrimTopView
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTrimmerActivity
import com.dalveren.sz.sysalia.welralin.activity.SSZMagicEffectEditNewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    /** The results the job's host hears from its pages (mediaDidCompleteFromPage). */
    private fun resultsHeardBy(jobId: String): MutableList<SSZMediaResult> {
        val heard = mutableListOf<SSZMediaResult>()
        SSZMediaManager.getInstance().registerObserver(jobId, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSZMediaCallBack::class.java)) { _, method, args ->
            if (method.name == "mediaDidCompleteFromPage") heard.add(args[1] as SSZMediaResult)
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as SSZMediaCallBack)
        return heard
    }

    private fun png(name: String) = jobs.tmp.newFile(name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The bottom bar's "Next step", past the front door's double-tap guard. */
    private fun nextStep(edit: SSZMediaEditActivity) {
        ClickThrottle.lastClickTime = 0
        edit.mediaEditView.bottomBar.postTextView.performClick()
    }

    @Test
    fun nextStepHandsThePhotoPickedInTheAlbumToTheJob() {
        val jobId = jobs.newJob()
        val heard = resultsHeardBy(jobId)
        val photo = png("photo.png")
        SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.apply { checkParams() }.albumConfig.apply { mediaType = 1; maxCount = 1 }
        val media = jobs.tapInTheAlbum(jobId, mapOf("_data" to photo.path, "_display_name" to photo.name, "mime_type" to "image/png",
            "width" to 8, "height" to 8, "_size" to photo.length(), "duration" to 0L, "media_type" to 1))
        val edit = Robolectric.buildActivity(SSZMediaEditActivity::class.java, jobs.startedFrom(media, SSZMediaEditActivity::class.java)).setup().get()

        nextStep(edit)

        // The job hears the photo, the album gets it as the page's result, the photo is the job's compress data, and the page closes.
        assertEquals(listOf(photo.path to false), heard.single().resultFiles.map { it.originalPath to it.isVideo })
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        assertTrue(shadowOf(edit).resultIntent.getStringExtra("media_select_result_data")!!.contains(photo.name))
        assertEquals(listOf(photo.path), CompressManager.getEditEntities(CompressManager.getCompressModel(jobId)).map { it.path })
        assertTrue(edit.isFinishing)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun nextStepHandsTheVideoWithItsTextStickerAndTrimToTheJob() {
        val jobId = jobs.newJob()
        val heard = resultsHeardBy(jobId)
        val edit = jobs.editPageOnAVideo(jobId)
        val layer = edit.mediaEditView.manager.currentLayer!!
        edit.mediaEditView.bottomBar.menuList.first { it is TextStickerAction }.let { it.onItemClick(it.menuView) }
        layer.tevEdit.input.setText("Hi")
        layer.tevEdit.doneButton.performClick()

        // After the text sticker, Trim opens the trimmer; its done trims the page's video.
        val trimmer = jobs.editorFromTheEditPage(TrimAction::class.java, SSZMediaTrimmerActivity::class.java, edit)
        trimmer.mediaTrimView.mediaTrimTopView.ivDone.performClick()
        nextStep(edit)

        val video = edit.mediaEditView.currentEntity
        assertEquals(listOf(video.path to true), heard.single().resultFiles.map { it.originalPath to it.isVideo })
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // The job's compress data is the video with its trim and its sticker.
        val compressed = CompressManager.getEditEntities(CompressManager.getCompressModel(jobId)).single()
        assertEquals(0L, compressed.trimmerEntity.trimVideoParams.chooseLeftTime)
        assertEquals("Hi", compressed.mediaRenderEntity.stickerCompressEntityList.single().text)
        assertTrue(edit.isFinishing)
    }

    @Test
    fun backLeavesAnUneditedPageAndAsksFirstOnAnEditedOne() {
        val jobId = jobs.newJob()
        val photo = png("photo.png")
        fun photoPage(): SSZMediaEditActivity {
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            SSZMediaManager.getInstance().openMediaEditPageWithJobId(host, jobId, arrayListOf(SSZMediaEditData(photo.path, false)))
            return Robolectric.buildActivity(SSZMediaEditActivity::class.java, jobs.startedFrom(host, SSZMediaEditActivity::class.java)).setup().get()
        }
        fun back(page: Activity) = page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

        val unedited = photoPage()
        back(unedited)
        assertTrue(unedited.isFinishing)

        // A magic effect applied: back asks whether the edits are dropped, and the page stays until they are.
        val edited = photoPage()
        edited.onActivityResult(106, Activity.RESULT_OK, android.content.Intent().putExtra("magic_entity", SSZMediaMagicEffectEntity().apply { uuid = "m1" } as android.os.Parcelable))
        back(edited)
        val question = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(question.isShowing && !edited.isFinishing)
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(edited.isFinishing)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun stickerMenuListsTheServersStickersAndATapPlacesOne() {
        val jobId = jobs.newJob()
        servedStickers(jobId, "s1", "s2")
        val edit = jobs.editPageOnAVideo(jobId)
        val layer = edit.mediaEditView.manager.currentLayer!!

        // The panel lists the server's stickers; the driver taps the first once its image has loaded: it is placed on the page.
        val sticker = placedFromThePanel(edit, 2) { grid -> assertEquals(listOf("s1", "s2"), grid.stickerIcons.map { it.imageId }) }
        assertSame(sticker, layer.stickerInstance.stickers.single() as ImageStickerVm)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun stickerPanelRestoredBySystemWithoutItsHostClosesItself() {
        val edit = jobs.editPageOnAVideo(jobs.newJob())

        // The system brings the panel back over the page (after a configuration change or a process restore), made
        // without the sticker host that opening it from the menu hands it: it closes instead of loading stickers.
        StickerEditorDialogFragment().show(edit.supportFragmentManager, "StickerEditorDialogFragment")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(null, edit.supportFragmentManager.findFragmentByTag("StickerEditorDialogFragment"))
        assertFalse(edit.isFinishing)
    }

    /** Serves the stickers [ids] (each a red square) and points the job's sticker config at the server: its list and its images. */
    private fun servedStickers(jobId: String, vararg ids: String) {
        for (id in ids) {
            MediaRoutes.addSticker(jobs.server, id, ByteArrayOutputStream().also {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray())
        }
        SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.editConfig.apply {
            stickerConfigUrl = jobs.server.url() + "api/driver/media/stickers"
            stickerIconUrl = jobs.server.url() + "api/driver/media/sticker"
        }
    }

    /**
     * The page's sticker menu, then a tap on the panel's first sticker once the panel lists [count] (its grid handed to
     * [listed]) and that image has loaded.
     */
    private fun placedFromThePanel(edit: SSZMediaEditActivity, count: Int, listed: (StickerAdapter) -> Unit = {}): StickerVm {
        val layer = edit.mediaEditView.manager.currentLayer!!
        val before = layer.stickerInstance.stickers.toList()
        ClickThrottle.lastClickTime = 0
        edit.mediaEditView.bottomBar.menuList.first { it is StickerAction }.let { it.onItemClick(it.menuView) }
        val picker = jobs.waitFor({ "the sticker panel" }) { edit.supportFragmentManager.findFragmentByTag("StickerEditorDialogFragment") as? StickerEditorDialogFragment }
        val grid = jobs.waitFor({ "the server's stickers" }) { picker.stickerAdapter.takeIf { it.itemCount == count } }.also(listed)
        val cell = grid.createViewHolder(picker.stickerList, 0) as StickerAdapter.StickerItemHolder
        grid.bindViewHolder(cell, 0)
        jobs.waitFor({ "the sticker's image" }) { cell.takeIf { it.loaded } }
        cell.imageView.performClick()
        return jobs.waitFor({ "the placed sticker" }) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            layer.stickerInstance.stickers.firstOrNull { vm -> vm.hasInit && before.none { it === vm } }
        }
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
    fun trimmerPlaysOnOnceItsFrameStripStopsScrolling() {
        val view = jobs.editorFromTheEditPage(TrimAction::class.java, SSZMediaTrimmerActivity::class.java).mediaTrimView
        // The user drags the frame strip and lets go: the video plays on.
        val strip = view.frameView.thumbRecycler
        view.frameView.scrollListener.onScrollStateChanged(strip, RecyclerView.SCROLL_STATE_DRAGGING)
        view.frameView.scrollListener.onScrollStateChanged(strip, RecyclerView.SCROLL_STATE_IDLE)
        assertFalse(view.player.isPaused)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun trimmerInRepeatModeSeeksAPointOnTheLoopedBarIntoItsLoopOfTheClip() {
        val view = jobs.editorFromTheEditPage(TrimAction::class.java, SSZMediaTrimmerActivity::class.java, resumed = true).mediaTrimView
        view.setRepeatMode(true)
        val clip = view.player.totalDuration
        // A point on the looped bar two clips and 500 ms in is in the third loop, 500 ms into the clip.
        view.frameView.mediaFrameViewListener.onSeek(2 * clip + 500, true, false)
        assertEquals(2, view.loopCount)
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
        assertSame(page.stickerDurationParamList.single().trimVideoParams, layer.trimParams[sticker])
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun fontRowListsTheDownloadedFontsAndAPickedFontReachesTheTextSticker() {
        // The host opens the SDK (which prepares its functions: the text editor's fonts download from the server),
        // then the edit page on its clip.
        val jobId = jobs.newJob()
        val before = FontPickerHelper.getFontList()
        SSZMediaManager.getInstance().openMediaWithJobId(Robolectric.buildActivity(Activity::class.java).setup().get(), jobId)
        val edit = jobs.editPageOnAVideo(jobId)
        // The four fonts are loaded anew (fonts an earlier test of this process downloaded load again from its cache).
        val fonts = jobs.waitFor({ "the fonts (${FontPickerHelper.getFontList().map { it.fontPath }})" }) {
            FontPickerHelper.getFontList().takeIf { it.size == 5 && it.drop(1).none { font -> before.any { it === font } } }
        }
        val layer = edit.mediaEditView.manager.currentLayer!!
        edit.mediaEditView.bottomBar.menuList.first { it is TextStickerAction }.let { it.onItemClick(it.menuView) }
        layer.tevEdit.input.setText("Dock 7 v8d")
        val row = layer.tevEdit.fontPicker.findViewById<RecyclerView>(com.dalveren.foody.driver.R.id.rv_font_picker)
        row.measure(android.view.View.MeasureSpec.makeMeasureSpec(3000, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.AT_MOST))
        row.layout(0, 0, 3000, row.measuredHeight)

        // The editor's font row lists Classic and the four fonts; Classic is the typed text's.
        assertEquals(listOf("Classic", "Typewriter", "Strong", "Neon", "Morden"),
            (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(app.ids.ViewIds.fontPickerText).text.toString() })
        assertSame(fonts[0].font, layer.tevEdit.input.typeface)
        // A tap on Neon sets the typed text's typeface; done places a sticker with Neon.
        row.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertSame(fonts[3].font, layer.tevEdit.input.typeface)
        layer.tevEdit.doneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sticker = layer.stickerInstance.stickers.single() as com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo
        val placed = edit.mediaEditView.currentEntity.mediaRenderEntity.stickerCompressEntityList.single()
        assertEquals(Triple(3, "Neon", "Dock 7 v8d"), Triple(sticker.fontId, placed.fontType, placed.text))
        assertSame(fonts[3].font, (sticker.stickerView as TextStickerView).editText.typeface)
        // A new text starts in Classic again.
        edit.mediaEditView.bottomBar.menuList.first { it is TextStickerAction }.let { it.onItemClick(it.menuView) }
        assertSame(fonts[0].font, layer.tevEdit.input.typeface)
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

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun magicClearedBeforeDoneLeavesTheVideoWithoutIt() {
        val magic = jobs.editorFromTheEditPage(MagicEffectMenu::class.java, SSZMagicEffectEditNewActivity::class.java)
        val edit = ActivityStack.getInstance().previousActivity as SSZMediaEditActivity
        val select = magic.findViewById<MagicEffectSelectView>(ViewIds.magic_select_view)
        select.pagerAdapter.onNewMagicSelected(SSZMediaMagicEffectEntity().apply { uuid = "m1"; name = "Glow"; magicMode = 0; magicPath = "glow" })
        layOut(magic)

        // The panel's clear shows its picture; a tap takes the magic off, and "done" hands the edit page none.
        val clear = select.clearMagicButton
        assertEquals("Clear", "${clear.contentDescription}")
        assertTrue(clear.visibility == android.view.View.VISIBLE && drawn(clear))
        clear.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        magic.findViewById<MediaTrimTopView>(ViewIds.effect_top_view).ivDone.performClick()
        shadowOf(edit).receiveResult(magic.intent, shadowOf(magic).resultCode, shadowOf(magic).resultIntent)
        assertEquals(null, edit.mediaEditView.currentEntity.magicEffectEntity?.uuid)
    }

    @Test
    fun magicHandedOnInAParcelledIntentKeepsItsAlgorithmList() {
        val magic = SSZMediaMagicEffectEntity(SSZMediaMagicModel().apply { magicId = "m1"; algoList = listOf("face", "hand") })
        val parcel = android.os.Parcel.obtain()
        android.content.Intent().putExtra("magic_entity", magic as android.os.Parcelable).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val opened = android.content.Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
        assertEquals(listOf("face", "hand"), opened.getParcelableExtra<SSZMediaMagicEffectEntity>("magic_entity")!!.mediaMagicModel.algoList)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun stickersOnTheEditPageTakeTheFingerTheirDurationAndTheDeleteAreaAndNextHandsOnEachOnce() {
        val jobId = jobs.newJob()
        servedStickers(jobId, "s1")
        val edit = editPageOnAWideClip(jobId, 7400)
        layOut(edit, 320, 470)
        val layer = edit.mediaEditView.manager.currentLayer!!
        // The sticker container is fitted to the video's area.
        val container = layer.itemContainer
        assertEquals(container.width * 360 / 640, container.height)
        fun placed() = placedFromThePanel(edit, 1).also { layOut(edit, 320, 470) }
        fun centre(sticker: StickerVm) = centre(sticker.stickerView)
        fun tooltip() = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
            ?.contentView?.let { texts(it) }.orEmpty()

        // A tap on a placed sticker shows its tooltip; a finger down beside it closes the tooltip. A drag moves it.
        val first = placed()
        finger(edit, centre(first), centre(first))
        assertEquals(listOf("Duration"), tooltip().map { "${it.text}" })
        val beside = onScreen(container).let { floatArrayOf(it[0] + 5f, it[1] + 5f) }
        finger(edit, beside, beside)
        assertEquals(emptyList<TextView>(), tooltip())
        val from = centre(first)
        finger(edit, from, floatArrayOf(from[0] - 20, from[1] - 15), floatArrayOf(from[0] - 40, from[1] - 30), floatArrayOf(from[0] - 40, from[1] - 30))
        assertEquals(listOf(from[0] - 40, from[1] - 30), centre(first).toList())

        // A text sticker, then a second sticker dragged onto the delete area at the page's bottom: it is removed.
        edit.mediaEditView.bottomBar.menuList.first { it is TextStickerAction }.let { it.onItemClick(it.menuView) }
        layer.tevEdit.input.setText("Bay 9 v9a")
        layer.tevEdit.doneButton.performClick()
        val text = layer.stickerInstance.stickers.single { it is TextEditInfo }
        val second = centre(placed())
        val bottom = floatArrayOf(layer.width / 2f, layer.height - 20f)
        finger(edit, second, floatArrayOf((second[0] + bottom[0]) / 2, (second[1] + bottom[1]) / 2), bottom, bottom)
        assertEquals(listOf(first, text), layer.stickerInstance.stickers.toList())
        // The text sticker's tooltip offers Duration and Edit; Edit opens the editor with its text.
        layOut(edit, 320, 470)
        finger(edit, centre(text), centre(text))
        tooltip().also { assertEquals(listOf("Duration", "Edit"), it.map { "${it.text}" }) }.last().performClick()
        assertTrue(layer.tevEdit.isShown)
        assertEquals("Bay 9 v9a", "${layer.tevEdit.input.text}")
        layer.tevEdit.doneButton.performClick()
        layOut(edit, 320, 470)

        // The first sticker's Duration opens its page with the Intent as the platform parcels it. Its end dragged left
        // and Done, the edit page's sticker takes the shorter range.
        finger(edit, centre(first), centre(first))
        tooltip().single().performClick()
        val parcel = android.os.Parcel.obtain()
        jobs.startedFrom(edit, SSZMediaStickerDurationActivity::class.java).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val opened = android.content.Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
        val page = Robolectric.buildActivity(SSZMediaStickerDurationActivity::class.java, opened).create().start().postCreate(null).resume().visible().get()
        layOut(page, 320, 470)
        val bar = page.stickerDurationView.frameView.rangeSeekBarView
        val end = bar.valueToPixel(bar.normalizedMaxValue) - bar.thumbHalfWidth
        SystemClock.uptimeMillis().let {
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to end, MotionEvent.ACTION_MOVE to end - bar.width / 8f,
                    MotionEvent.ACTION_MOVE to end - bar.width / 4f, MotionEvent.ACTION_UP to end - bar.width / 4f)) {
                MotionEvent.obtain(it, SystemClock.uptimeMillis(), action, x, bar.height / 2f, 0).also { e -> bar.dispatchTouchEvent(e) }.recycle()
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        page.stickerDurationView.mediaTrimTopView.ivDone.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val range = layer.trimParams[first]!!
        assertTrue("${range.chooseRightTime}", range.chooseLeftTime == 0L && range.chooseRightTime in 1_000L until 7_400L)

        // Next step hands the job both stickers, each once: the first with its range, the text with its text.
        nextStep(edit)
        val compressed = CompressManager.getEditEntities(CompressManager.getCompressModel(jobId)).single().mediaRenderEntity.stickerCompressEntityList
        assertEquals(setOf(Triple(first, null, range.chooseRightTime), Triple(text, "Bay 9 v9a", 7_400L)),
            compressed.map { Triple(it.stickerVm, it.text, it.renriNoParams?.chooseRightTime) }.toSet())
        assertEquals(2, compressed.size)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class], qualifiers = "w360dp-h760dp")
    fun bottomBarGivesWayToEachPanelTheTextEditorAndAStickerDragAndTheFingerReachesTheirControls() {
        val jobId = jobs.newJob()
        servedStickers(jobId, "s1")
        SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.editConfig.videoMenus = intArrayOf(6, 10)
        val edit = editPageOnAWideClip(jobId, 6200)
        val layer = edit.mediaEditView.manager.currentLayer!!
        val bar = edit.mediaEditView.bottomBar
        /** A finger on the bar's menu item of [type], past its double-tap guard: the bar leaves the bottom edge to what it opens. */
        fun menu(type: Class<*>) {
            layOut(edit, 360, 760)
            ClickThrottle.lastClickTime = 0
            centre(bar.menuList.first { type.isInstance(it) }.menuView).let { finger(edit, it, it) }
            layOut(edit, 360, 760)
            assertFalse(bar.isShown)
        }
        // A tap on the layer above an open panel closes it.
        val above = floatArrayOf(180f, 100f)

        // Text: the editor's red swatch lies where the menu row was, and takes the finger. Done brings the bar back.
        menu(TextStickerAction::class.java)
        val red = layer.tevEdit.colorPicker.rows[0].getChildAt(3) as ColorItemView
        finger(edit, centre(red), centre(red))
        assertEquals(red.colorId, layer.tevEdit.input.currentTextColor)
        finger(edit, centre(layer.tevEdit.doneButton), centre(layer.tevEdit.doneButton))
        assertTrue(bar.isShown)
        // Export: the voice effect panel's second effect. The panel closed, the bar is back.
        menu(ExportAction::class.java)
        val effects = layer.voiceEffectEditor.voiceEffectView
        val second = centre((effects.recyclerView.findViewHolderForAdapterPosition(1) as VoiceEffectAdapter.ItemViewHolder).icon)
        finger(edit, second, second)
        assertEquals(1, effects.effectAdapter.selectedIndex)
        finger(edit, above, above)
        assertTrue(bar.isShown)
        // Reset: the original sound's slider follows the finger to the left.
        menu(ResetAction::class.java)
        val slider = layer.volumeEditor.volumePanel.volumePanel.originalSeekBar
        val at = centre(slider)
        finger(edit, at, floatArrayOf(at[0] - slider.width / 8f, at[1]), floatArrayOf(at[0] - slider.width / 4f, at[1]), floatArrayOf(at[0] - slider.width / 4f, at[1]))
        assertTrue("${slider.progress}", slider.progress in 1..40)
        finger(edit, above, above)
        assertTrue(bar.isShown)
        // A sticker held low shows its delete area where the bar was. Let go, the bar is back.
        val sticker = centre(placedFromThePanel(edit, 1).also { layOut(edit, 360, 760) }.stickerView)
        val low = floatArrayOf(180f, 720f)
        finger(edit, sticker, floatArrayOf(180f, (sticker[1] + low[1]) / 2), low, low) {
            assertFalse(bar.isShown)
            assertTrue(layer.deleteView.isShown)
        }
        assertTrue(bar.isShown)
    }

    /**
     * The edit page on a 640x360 clip of [millis]: what the platform's retriever and decoder find in it (Robolectric has
     * neither), the page's player reporting the video's size in the decoder's place.
     */
    private fun editPageOnAWideClip(jobId: String, millis: Long): SSZMediaEditActivity {
        jobs.retrieverReads(java.io.File(jobs.tmp.root, "clip.mp4").path, 640, 360, millis)
        val edit = jobs.editPageOnAVideo(jobId)
        val video = edit.mediaEditView.manager.getFragment(0) as SSZMediaVideoEditFragment
        (video.player.bridge.player.mMediaPlayer as ExoMediaPlayer).onVideoSizeChanged(VideoSize(640, 360))
        shadowOf(Looper.getMainLooper()).idle()
        return edit
    }

    private fun onScreen(view: android.view.View) = IntArray(2).also { view.getLocationOnScreen(it) }

    private fun texts(view: android.view.View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
