package com.dalveren.sz.sysalia

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.capture.marker.MediaLibraryClient
import app.capture.marker.ResultCallback
import app.compress.CompressManager
import app.draft.DraftResourceSource
import app.jalvazo.StickerEditView
import app.sticker.picker.StickerAdapter
import app.sticker.picker.StickerEditorDialogFragment
import backend.MediaRoutes
import app.music.ui.MusicPanelView2
import com.dalveren.sz.sysalia.bgm.trim.BGMVoiceCutView
import com.dalveren.sz.sysalia.vioceeffect.SolviRioView
import solvirio.VoiceEffectAdapter
import app.gallery.ui.MediaGridAdapter
import app.media.template.BottomBarItemView
import com.dalveren.sz.sysalia.config.SSZMediaDraftBoxConfig
import com.dalveren.sz.sysalia.data.SSZMediaResultFile
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZTransitionEffectModel
import com.dalveren.sz.sysalia.draftbox.data.SSZDraftBoxResource
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxFunResult
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel
import com.dalveren.sz.sysalia.draftbox.ui.SSZDraftMultipleEditActivity
import com.dalveren.sz.sysalia.editpage.SSZMultipleEditActivity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.editpage.stickerduration.SSZMultipleStickerDurationActivity
import com.dalveren.sz.sysalia.editpage.trim.SSZMultipleTrimmerActivity
import com.dalveren.sz.sysalia.effects.multiple.SSZMultipleEffectActivity
import com.dalveren.sz.sysalia.media.SSZLocalMedia
import com.dalveren.sz.sysalia.sticker.StickerType
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm
import com.dalveren.sz.sysalia.ui.activity.SSZMediaActivity
import com.dalveren.sz.sysalia.ui.fragment.SSZNewMediaFragment
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.sysalia.ui.view.edit.sticker.SSZMediaStickerModel
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity
import com.dalveren.sz.sysalia.ui.view.gallery.MediaGalleryFragment
import feature.flags.FeatureChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import runtime.AppRuntimeConfig
import app.ids3.PlayerTagUtils
import com.dalveren.sz.solnerix.SolneRixTimeline
import com.dalveren.sz.sspplayer.multiple.SSPMultiVideoView
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.utils.SSZTimelineUtils
import com.dalveren.sz.sysalia.voiceover.SSZMediaVoiceOverActivity
import player.ssz.PlayerManager
import talberix.ClipTimelineHelper
import java.util.concurrent.LinkedBlockingQueue

/**
 * The media SDK's multiple edit page (several clips in one edit): started from the album through the front door,
 * and from a draft in the draft box.
 */
@RunWith(RobolectricTestRunner::class)
class MultipleEditPageTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun host() {
        AppRuntimeConfig.getInstance().featureChecker = object : FeatureChecker {
            override fun isFeatureEnabled(featureName: String) = true
        }
        app.ui2.ClickThrottle.setEnabled(true)
    }

    /**
     * Work that a test starts on the app's background pool (an export after Send) and on the engine's thumbnail queue
     * can outlive the test. The queue waits on the clock that Robolectric holds still, and after a test Robolectric
     * clears every looper's messages and turns its clock back, which can leave the queue marked running with no tick to
     * come, so a later test's thumbnails (the export's cover) would never come. Each test lets that work end, moving
     * the clock on, and the queue's thread end.
     */
    @After
    fun backgroundWorkEnds() {
        val pool = app.concurrent.TaskExecutor2.executor as java.util.concurrent.ThreadPoolExecutor
        var quiet = 0
        repeat(30) {
            val queue = Thread.getAllStackTraces().keys.filter { it.name == "com.sspe.thumbnail.generator.queue" }
            quiet = if (queue.isEmpty() && pool.activeCount == 0) quiet + 1 else 0
            if (quiet == 2) return
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            queue.forEach { it.join(1_200) }
        }
    }

    /** A host's job with multiple video on (the album picks several videos for one edit). */
    private fun newJob(menus: IntArray = intArrayOf(2, 9), maxMillis: Long = 60_000): String = SSZMediaManager.getInstance().createMediaJob(SSZMediaGlobalConfig().apply {
        draftBoxConfig = SSZMediaDraftBoxConfig()
        checkParams()
        generalConfig.businessId = "7"
        multipleVideoConfig.isSupportMultipleVideo = true
        albumConfig.apply { maxCount = 2; minDuration = 3_000; maxDuration = maxMillis }
        // The host's edit menu (by default trim and effects) and its post button.
        editConfig.menuArrays = menus
        editConfig.postButtonTxt = "post"
    })

    private fun <T> waitFor(what: String, poll: () -> T?): T {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            // The app's clock moves on with the wait, as on a phone, so the work that waits on it (the thumbnail
            // queue's ticks) goes on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            poll()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun startedFrom(activity: Activity, page: Class<*>): Intent = waitFor(page.simpleName) {
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == page.name }
    }

    /** A clip: an mp4 file type box (brand isom) the album's sniffer takes, one H.264 track to the platform's extractor. */
    private fun clip(name: String) = tmp.newFile(name).apply {
        writeBytes(byteArrayOf(0, 0, 0, 20) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0) + "isom".toByteArray() +
            byteArrayOf(0, 0, 0, 8) + "free".toByteArray())
    }.also {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(it.path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), ByteArray(0))
    }

    /**
     * The album of [jobId] with [clips] ([millis] long) as the device's videos: both are picked on its first page and
     * "Next" is tapped; the page it starts.
     */
    private fun pickedInTheAlbum(jobId: String, clips: List<java.io.File>, millis: List<Long> = listOf(30_000L, 30_000L)): Intent {
        MediaSdkJobsTest.DeviceMedia.rows.apply {
            clear()
            clips.forEachIndexed { i, file ->
                add(mapOf("_id" to i + 1L, "bucket_id" to 7L, "bucket_display_name" to "Camera", "_data" to file.path,
                    "_display_name" to file.name, "mime_type" to "video/mp4", "width" to 320, "height" to 240,
                    "_size" to file.length(), "duration" to millis[i], "media_type" to 3))
            }
        }
        Robolectric.setupContentProvider(MediaSdkJobsTest.DeviceMedia::class.java, "media")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SSZMediaManager.getInstance().openMediaWithJobId(host, jobId)
        val media = Robolectric.buildActivity(SSZMediaActivity::class.java, startedFrom(host, SSZMediaActivity::class.java)).setup().get()

        // The album shows its grouped gallery (all / video / photo pages); both clips are picked on its first page.
        val cells = waitFor("the grouped gallery's clips") {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            val page = media.supportFragmentManager.fragments.filterIsInstance<MediaGalleryFragment>()
                .firstOrNull { it.position == 0 && it.galleryView != null } ?: return@waitFor null
            val grid = page.galleryView.recyclerView
            (0 until grid.childCount).mapNotNull { grid.getChildViewHolder(grid.getChildAt(it)) as? MediaGridAdapter.MediaViewHolder }
                .takeIf { it.size == 2 }
        }
        cells.forEach {
            it.clickArea.performClick()
            // The grid takes one pick per 350 ms.
            Thread.sleep(400)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        }
        val album = media.supportFragmentManager.fragments.filterIsInstance<SSZNewMediaFragment>().single()
        assertEquals(clips.map { it.path }, album.albumFragment.selectedMediaList.map { it.path })
        album.bottomBarView.nextButton.performClick()
        return startedFrom(media, SSZMultipleEditActivity::class.java)
    }

    @Test
    fun albumClipsOpenTheMultipleEditPage() {
        val jobId = newJob()
        val clips = listOf(clip("a.mp4"), clip("b.mp4"))
        // "Next" starts the multiple edit page on both clips (its compose entity waits in the page cache under the job).
        val edit = pickedInTheAlbum(jobId, clips)
        assertEquals(jobId, edit.getParcelableExtra<SSZMediaGlobalConfig>("global_config")!!.jobId)
        assertEquals(clips.map { it.path }, app.pageedit.EditPageDataCache.getInstance().getEntity(jobId)!!.medias.map { it.path })
    }

    @Test
    fun albumClipsWhoseLastBoxRunsToTheEndOpenTheMultipleEditPage() {
        val jobId = newJob()
        // Each clip ends in a box of size 0: it runs to the end of the file.
        val clips = listOf(clip("a.mp4"), clip("b.mp4")).onEach { it.appendBytes(byteArrayOf(0, 0, 0, 0) + "mdat".toByteArray() + ByteArray(8)) }
        pickedInTheAlbum(jobId, clips)
        assertEquals(clips.map { it.path }, app.pageedit.EditPageDataCache.getInstance().getEntity(jobId)!!.medias.map { it.path })
    }

    /** The multiple edit page's compose entity of [jobId] on [clips] (5 s each). */
    private fun composed(jobId: String, clips: List<java.io.File>) = SSZEditPageComposeEntity().also {
        val picked = ArrayList(clips.map { SSZLocalMedia(it.path, 5_000L, 2, "video/mp4", 320, 240) })
        assertTrue(SSZEditPageComposeEntity.setMediaData(picked, null, jobId, it, false, 60_000, 3_000))
    }

    /**
     * The multiple edit page's "save draft" of [compose] (the job's compress data, type 1) through the draft box, which
     * then opens the saved draft: the page it starts.
     */
    private fun savedAndReopened(jobId: String, compose: SSZEditPageComposeEntity): Intent {
        val cover = tmp.newFile("cover.jpg").apply { writeBytes(ByteArray(16)) }
        Thread.sleep(350) // the draft box takes one operation per 300 ms (a test before may have just used it)
        CompressManager.putCompressData(jobId, SSZMediaCompressModel(1, compose))
        val drafts = SSZMediaManager.getInstance().mediaDraftBoxFunction
        val results = LinkedBlockingQueue<SSZMediaDraftBoxFunResult>()
        drafts.saveDraftBoxData(SSZMediaDraftBoxModel("driver-1", 3, jobId, cover.path)) { results.add(it) }
        val saved = waitFor("the draft saved") { results.poll() }
        assertEquals(saved.msg, 0, saved.code)
        drafts.getDraftBoxDatas("driver-1", "3", 0, 10) { results.add(it) }
        val draft = (waitFor("the draft box's list") { results.poll() }.resultMap["draft_box_list"] as List<*>)
            .map { it as SSZMediaDraftBoxModel }.single { it.jobId == jobId }

        Thread.sleep(350)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        drafts.openDraftBoxEditPage(host, draft.draftId) { results.add(it) }
        return waitFor("the draft's page (${results.peek()?.msg})") {
            generateSequence { shadowOf(host).nextStartedActivity }.firstOrNull { it.component?.className == SSZDraftMultipleEditActivity::class.java.name }
        }
    }

    @Test
    fun draftOfAMultipleEditReopensItsPage() {
        val jobId = newJob()
        val clips = listOf(clip("a.mp4"), clip("b.mp4"))
        val opened = savedAndReopened(jobId, composed(jobId, clips))

        // The draft's multiple edit page is started on its compose entity with both clips.
        val entity = opened.getSerializableExtra("draft_box_entity") as SSZEditPageComposeEntity
        assertEquals(clips.map { it.path }, entity.medias.map { it.path })
    }

    @Test
    fun draftWithAStickerReopensTheMultipleEditPageWithIt() {
        val jobId = newJob()
        // The host's draft resources: its sticker catalogue knows the draft's sticker; it has no music, magic or transitions.
        SSZMediaManager.getInstance().getJob(jobId)!!.draftBoxProvider = object : DraftResourceSource {
            override fun getMusic(resourceList: List<SSZDraftBoxResource>, callback: ResultCallback<List<MusicInfo>>) =
                callback.onSuccess(emptyList())

            override fun getStickers(resourceList: List<SSZDraftBoxResource>, callback: ResultCallback<List<SSZMediaStickerModel>>) =
                callback.onSuccess(resourceList.map { SSZMediaStickerModel() })

            override fun getMagics(resourceList: List<SSZDraftBoxResource>, targetWidth: Int, callback: ResultCallback<List<SSZMediaMagicModel>>) =
                callback.onSuccess(emptyList())

            override fun getTransitions(resourceList: List<SSZDraftBoxResource>, callback: ResultCallback<List<SSZTransitionEffectModel>>) =
                callback.onSuccess(emptyList())
        }
        // An edit of two clips with sticker s1 on it, as the edit page keeps a placed sticker (its compressed image).
        val compose = composed(jobId, listOf(clip("a.mp4"), clip("b.mp4"))).apply {
            mediaRenderEntity = MediaRenderEntity().apply {
                addStickerCompressEntity(StickerCompressEntity(tmp.newFile("s1.png").apply { writeBytes(png()) }.path).apply {
                    stickerId = "s1"
                    stickerVm = ImageStickerVm().apply { id = "s1"; type = StickerType.Image.code; url = "s1.png" }
                })
            }
        }

        // The draft, saved and read back from the draft box, starts the draft's multiple edit page with the sticker.
        val entity = savedAndReopened(jobId, compose).getSerializableExtra("draft_box_entity") as SSZEditPageComposeEntity
        val sticker = entity.mediaRenderEntity!!.stickerCompressEntityList.single()
        assertEquals(listOf("s1", "s1"), listOf(sticker.stickerId, sticker.stickerVm.id))
    }

    /** The first view of [type] under [view] that [accept] takes. */
    private fun <T : View> View.find(type: Class<T>, accept: (T) -> Boolean = { true }): T? = when {
        type.isInstance(this) && accept(type.cast(this)) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type, accept) }
        else -> null
    }

    /**
     * The multiple edit page on two picked clips of [jobId], made and started as the platform does from the album's launcher
     * (not resumed: its player starts on resume, through the native engine's timeline, which the JVM lacks).
     */
    private fun multipleEditPage(jobId: String): SSZMultipleEditActivity {
        val picked = ArrayList(listOf(clip("a.mp4"), clip("b.mp4")).map { SSZLocalMedia(it.path, 5_000L, 2, "video/mp4", 320, 240) })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SSZMultipleEditActivity.startFromAlbum(host, picked, SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig, null, "")
        return Robolectric.buildActivity(SSZMultipleEditActivity::class.java, startedFrom(host, SSZMultipleEditActivity::class.java))
            .create().start().get()
    }

    /** [multipleEditPage] with its window shown, as the platform shows it before resuming the page (its panels slide in once attached). */
    private fun shownMultipleEditPage(jobId: String) = multipleEditPage(jobId).apply { windowManager.addView(window.decorView, window.attributes) }

    /** The page's bottom menu item titled [title], once the menu is bound. */
    private fun SSZMultipleEditActivity.menuItem(title: Int): View = waitFor("the menu item ${getString(title)}") {
        window.decorView.find(BottomBarItemView::class.java) { it.text.text.toString() == getString(title) }
    }

    /** The page the multiple edit page's menu item titled [title] starts. */
    private fun fromTheMultipleEditMenu(jobId: String, title: Int, page: Class<*>): Intent =
        multipleEditPage(jobId).let { it.menuItem(title).performClick(); startedFrom(it, page) }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun multipleEditPageTrimMenuOpensTheTrimmer() {
        val jobId = newJob()
        // The trimmer is started on the page's job; its clips wait in the page cache under the job.
        val trimmer = fromTheMultipleEditMenu(jobId, app.ids.StringRes2.menuTrimTitle, SSZMultipleTrimmerActivity::class.java)
        assertEquals(jobId, trimmer.getParcelableExtra<SSZMediaGlobalConfig>("global_config")!!.jobId)
        assertEquals(2, app.pageedit.EditPageDataCache.getInstance().getEntity(jobId)!!.medias.size)

        // The trimmer page, made and started (its player resumes through the engine): its top bar's "done", with
        // nothing trimmed, hands the edit page its clips unchanged.
        val page = Robolectric.buildActivity(SSZMultipleTrimmerActivity::class.java, trimmer).create().start().get()
        page.findViewById<View>(app.ids.ViewIds.doneButton).performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(false, shadowOf(page).resultIntent.getBooleanExtra("has_edit", true))
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun closeLeavesTheMultipleEditPage() {
        // Close, over the video: with nothing edited and no draft to offer, the page ends, as back does with no panel open.
        val edit = multipleEditPage(newJob())
        edit.findViewById<View>(com.dalveren.foody.driver.R.id.iv_close).performClick()
        assertTrue(edit.isFinishing)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun multipleEffectsPageSavesToTheEditPage() {
        val jobId = newJob()
        val effects = Robolectric.buildActivity(SSZMultipleEffectActivity::class.java,
            fromTheMultipleEditMenu(jobId, app.ids.StringRes2.menuEffectsTitle, SSZMultipleEffectActivity::class.java)).create().start().get()

        // "Done" on the effects page: its effect list (none chosen) becomes the job's and the page returns "edited".
        val entity = app.pageedit.EditPageDataCache.getInstance().getEntity(jobId)!!
        val before = entity.transitionEffectList
        effects.findViewById<com.dalveren.sz.sysalia.trim.MediaTrimTopView>(app.ids.ViewIds.trimTopView).ivDone.performClick()
        assertTrue(effects.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(effects).resultCode)
        assertTrue(shadowOf(effects).resultIntent.getBooleanExtra("has_edit", false))
        assertNotSame(before, entity.transitionEffectList)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun musicMenuListsTheServersMusicInTheEditPagesPanel() {
        val jobs = MediaSdkJobsTest().apply { host() }
        try {
            jobs.serveSong()
            val jobId = newJob(intArrayOf(7))
            SSZMediaManager.getInstance().getJob(jobId)!!.musicLibProvider = MediaLibraryClient()

            // The music button ("Add music", over the video) brings the music panel: its list, after the library's entry,
            // has the server's song.
            val edit = shownMultipleEditPage(jobId)
            waitFor("the music button") { edit.findViewById<View>(com.dalveren.foody.driver.R.id.fl_music).takeIf { it.visibility == View.VISIBLE } }.performClick()
            val list = waitFor("the music panel's songs") {
                edit.window.decorView.find(MusicPanelView2::class.java)?.findViewById<RecyclerView>(com.dalveren.foody.driver.R.id.rv_music)
                    ?.takeIf { it.adapter?.itemCount == 2 }
            }
            val row = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(1)).also { list.adapter!!.bindViewHolder(it, 1) }
            assertEquals("Song m1", row.itemView.findViewById<TextView>(app.ids.ViewIds.text_name).text.toString())

            // The page's close and the panel's trim (shown once a song is picked) carry their pictures at a tappable size.
            layOut(edit)
            val close = edit.findViewById<android.widget.ImageView>(com.dalveren.foody.driver.R.id.iv_close)
            val trim = edit.window.decorView.find(MusicPanelView2::class.java)!!.findViewById<android.widget.ImageView>(com.dalveren.foody.driver.R.id.iv_trimmer)
            assertEquals(listOf("Close", "Trim"), listOf(close, trim).map {
                assertTrue(drawn(it)); "${it.contentDescription}"
            })

            // A tap on the song downloads and picks it; Trim then opens the trim panel on it.
            list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(app.ids.ViewIds.cl_content).performClick()
            waitFor("the picked song's trim") { trim.takeIf { it.visibility == View.VISIBLE } }.performClick()
            waitFor("the trim panel on the song") {
                edit.window.decorView.find(BGMVoiceCutView::class.java) { it.visibility == View.VISIBLE && it.musicInfo?.musicId == "m1" }
            }
        } finally {
            jobs.stop()
        }
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun voiceEffectMenuShowsTheEffectsAndMarksTheOneTapped() {
        val edit = shownMultipleEditPage(newJob(intArrayOf(10)))
        edit.menuItem(app.ids.StringRes2.menuVoiceEffectsTitle).performClick()

        // The voice effect panel lists the effects; a tap on an effect's icon shows the bar under it.
        val list = waitFor("the voice effect panel") { edit.window.decorView.find(SolviRioView::class.java)?.recyclerView }
        val effects = list.adapter as VoiceEffectAdapter
        val row = effects.createViewHolder(list, 0).also { effects.bindViewHolder(it, 1) }
        assertTrue(row.name.text.isNotEmpty())
        row.icon.performClick()
        effects.bindViewHolder(row, 1)
        assertEquals(View.VISIBLE, row.selectedIndicator.visibility)
    }

    /** The multiple edit page (set up) on [clips], [millis] long, picked in the album of [jobId], with the microphone granted. */
    private fun albumEditPage(jobId: String, clips: List<java.io.File>, millis: List<Long>): ActivityController<SSZMultipleEditActivity> {
        clips.zip(millis).forEach { (file, ms) ->
            ShadowMediaMetadataRetriever.addMetadata(file.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "$ms")
        }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        return Robolectric.buildActivity(SSZMultipleEditActivity::class.java, pickedInTheAlbum(jobId, clips, millis)).setup()
    }

    /** The voice-over page from [editPage]'s menu (the edit page pauses under it), laid out. */
    private fun voiceOverPageOf(editPage: ActivityController<SSZMultipleEditActivity>): SSZMediaVoiceOverActivity {
        editPage.get().menuItem(app.ids.StringRes2.menuVoiceOverTitle).performClick()
        editPage.pause()
        return Robolectric.buildActivity(SSZMediaVoiceOverActivity::class.java, startedFrom(editPage.get(), SSZMediaVoiceOverActivity::class.java))
            .setup().get().also { layOut(it); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun multipleEditPagePlaysBothAlbumClipsAndItsVoiceOverRecordsOverThem() {
        val jobId = newJob(intArrayOf(2, 8, 9))
        // A 40 s and a 30 s video: together over the album's 60 s, so the edit takes 30 s of each (the first is cut).
        val clips = listOf(clip("a.mp4"), clip("b.mp4"))
        val editPage = albumEditPage(jobId, clips, listOf(40_000L, 30_000L))
        val edit = editPage.get()

        // The page's player holds both clips, one after the other, and plays them.
        val player = PlayerManager.playerInstances[PlayerTagUtils.getMultiPlayerLogTag()]!!.player as SSPMultiVideoView
        val timeline = player.exeCommand(ClipTimelineHelper.CMD_GET_TIMELINE) as SolneRixTimeline
        assertEquals(clips.map { it.path }, timeline.getClipsByType(0).map { it.path })
        assertEquals(60_000L, player.duration)
        val at = player.currentPosition
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(player.currentPosition > at)

        // Voice-over: Record records with the video playing, a second tap 1 s later stops it, and Done hands the
        // voice-over to the edit page's entity (the edit page pauses under the voice-over page and resumes after it).
        val voiceOver = voiceOverPageOf(editPage)
        val record = recordButton(voiceOver)
        record.performClick()
        assertTrue(record.isSelected && player.isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        record.performClick()
        assertTrue(!record.isSelected)
        voiceOver.findViewById<com.dalveren.sz.sysalia.trim.MediaTrimTopView>(app.ids.ViewIds.voiceoverTrimTopView).ivDone.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(voiceOver).resultCode)
        assertTrue(shadowOf(voiceOver).resultIntent.getBooleanExtra("has_edit", false))
        val segment = app.pageedit.EditPageDataCache.getInstance().getEntity(jobId)!!.voiceoverList.single()
        assertEquals(listOf(0L, 1000L), listOf(segment.startMillTime, segment.endMillTime))

        // The trimmer and the effects page open on the same player (each is closed after, as a page left open would
        // still hear the trim timeline's messages).
        editPage.resume()
        for ((title, page) in listOf(app.ids.StringRes2.menuTrimTitle to SSZMultipleTrimmerActivity::class.java,
                app.ids.StringRes2.menuEffectsTitle to SSZMultipleEffectActivity::class.java)) {
            edit.menuItem(title).performClick()
            val opened = Robolectric.buildActivity(page, startedFrom(edit, page)).setup()
            assertTrue(PlayerManager.playerInstances[PlayerTagUtils.getMultiPlayerLogTag()]!!.player === player)
            assertTrue(player.rootView === opened.get().window.decorView)
            opened.pause().stop().destroy()
        }
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun sendOnTheMultipleEditPageTellsTheCallerHowTheExportEnded() {
        val jobId = newJob(intArrayOf(2, 8, 9))
        SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.editConfig.postButtonTxt = "Send"
        // The job's caller hears the page's result and each exported item's file and code.
        val heard = LinkedBlockingQueue<List<Any?>>()
        SSZMediaManager.getInstance().registerObserver(jobId, java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader,
                arrayOf(SSZMediaCallBack::class.java)) { _, method, args ->
            if (method.name.startsWith("mediaDidComplete")) heard.add(listOf(method.name) + args.drop(1))
            when (method.returnType) { Boolean::class.javaPrimitiveType -> false; Int::class.javaPrimitiveType -> 0; else -> null }
        } as SSZMediaCallBack)
        val clips = listOf(clip("c.mp4"), clip("d.mp4"))
        // The first clip's first frame (not one colour), for the page's cover.
        ShadowMediaMetadataRetriever.addFrame(clips[0].path, 0, android.graphics.Bitmap.createBitmap(32, 24,
            android.graphics.Bitmap.Config.ARGB_8888).apply { setPixel(0, 0, android.graphics.Color.RED) })
        val editPage = albumEditPage(jobId, clips, listOf(30_000L, 30_000L))
        val edit = editPage.get()

        // A 1 s voice-over, recorded on the voice-over page and kept with Done.
        val voiceOver = voiceOverPageOf(editPage)
        val record = recordButton(voiceOver)
        record.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        record.performClick()
        voiceOver.findViewById<com.dalveren.sz.sysalia.trim.MediaTrimTopView>(app.ids.ViewIds.voiceoverTrimTopView).ivDone.performClick()
        editPage.resume()
        assertEquals(1, app.pageedit.EditPageDataCache.getInstance().getEntity(jobId)!!.voiceoverList.size)

        // Send closes the page with its result; the caller hears it, then the export's end (under the engine's
        // stand-ins the export makes no video and ends with its error code).
        val send = edit.findViewById<TextView>(com.dalveren.foody.driver.R.id.tv_compress)
        assertEquals("Send", send.text.toString())
        send.performClick()
        assertEquals("mediaDidCompleteFromPage", waitFor("the page's result") { heard.poll() }[0])
        assertTrue(edit.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val (event, file, code) = waitFor("the export's result") { heard.poll() }
        file as SSZMediaResultFile
        assertEquals(listOf("mediaDidCompleteCompress", 0, true, clips[0].path, "", -1),
            listOf(event, file.sourceIndex, file.isVideo, file.originalPath, file.compressedUri, code))

        // With a clip deleted before Send, the page says so and closes with 100.
        val other = newJob()
        val page = multipleEditPage(other)
        java.io.File(app.pageedit.EditPageDataCache.getInstance().getEntity(other)!!.medias[1].path).delete()
        page.findViewById<View>(com.dalveren.foody.driver.R.id.tv_compress).performClick()
        val notice = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals("The video file can't be found.", notice.findViewById<TextView>(app.ids.ViewIds.titleText).text.toString())
        notice.findViewById<View>(app.ids.ViewIds.negativeButton).performClick()
        assertTrue(page.isFinishing)
        assertEquals(100, shadowOf(page).resultCode)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun multipleTrimPageShowsBothClipsAndAHandleDraggedByFingerTrimsTheClipThePlayerPlays() {
        // A 4 s and a 3.5 s video (an edit of several videos lasts at least the album's longest): both fit on the trim
        // page's timeline, which starts at the cursor in the middle.
        val jobId = newJob(maxMillis = 7_500)
        val clips = listOf(clip("a.mp4"), clip("b.mp4"))
        val editPage = albumEditPage(jobId, clips, listOf(4_000L, 3_500L))
        val edit = editPage.get()
        val player = PlayerManager.playerInstances[PlayerTagUtils.getMultiPlayerLogTag()]!!.player as SSPMultiVideoView
        // The player's clips (trim start + length @ where it plays, in seconds) and its length (ms).
        fun played() = (player.exeCommand(ClipTimelineHelper.CMD_GET_TIMELINE) as SolneRixTimeline).getClipsByType(0)
            .joinToString(" ") { "%.2f+%.2f@%.2f".format(it.clipRange.start, it.clipRange.duration, it.displayRange.start) } +
            " = ${(player.duration + 50) / 100 * 100}"
        assertEquals("0.00+4.00@0.00 0.00+3.50@4.00 = 7500", played())

        // Trim, over the paused edit page; its timeline shows the total and a segment per clip as wide as the clip lasts.
        fun trimPage(): Pair<Intent, ActivityController<SSZMultipleTrimmerActivity>> {
            edit.menuItem(app.ids.StringRes2.menuTrimTitle).performClick()
            editPage.pause()
            val opened = startedFrom(edit, SSZMultipleTrimmerActivity::class.java)
            return opened to Robolectric.buildActivity(SSZMultipleTrimmerActivity::class.java, opened).setup()
        }
        fun timelineOf(page: Activity) = waitFor("the trim page's timeline") {
            val track = page.findViewById<ViewGroup>(app.ids.ViewIds.track_container)
            val segments = (0 until track.childCount).map { track.getChildAt(it) }.filterIsInstance<LinearLayout>()
            val shown = "${page.findViewById<TextView>(com.dalveren.foody.driver.R.id.total_time_tv).text}: " +
                segments.joinToString(" ") { "%.1fs".format(it.layoutParams.width / SSZTimelineUtils.thumbnailWidth.toDouble()) }
            shown.takeIf { segments.size == 2 }
        }
        // A finger on the first clip's right handle (the track's top view) moves [px] and lifts, through the page's views.
        fun drag(page: Activity, px: Int) {
            layOut(page)
            val track = page.findViewById<ViewGroup>(app.ids.ViewIds.track_container)
            val handle = track.getChildAt(track.childCount - 1)
            val at = IntArray(2).also { handle.getLocationInWindow(it) }
            var x = at[0] + handle.width / 2f
            val down = SystemClock.uptimeMillis()
            fun send(action: Int) = touch(page, down, action, x, at[1] + handle.height / 2f)
            send(MotionEvent.ACTION_DOWN)
            repeat(Math.abs(px) / 2) { x += Math.signum(px.toFloat()) * 2; send(MotionEvent.ACTION_MOVE) }
            send(MotionEvent.ACTION_UP)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }

        val (opened, trim) = trimPage()
        assertEquals("Total 7.5s: 4.0s 3.5s", timelineOf(trim.get()))
        // The right handle dragged 1 s to the left trims the first clip to 3 s; the player plays it so at once.
        drag(trim.get(), -SSZTimelineUtils.thumbnailWidth)
        assertEquals("Total 6.5s: 3.0s 3.5s", timelineOf(trim.get()))
        assertEquals("0.00+3.00@0.00 0.00+3.50@3.00 = 6500", played())

        // Next hands the trim back; the edit page plays the trimmed clip.
        trim.get().findViewById<View>(app.ids.ViewIds.doneButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(trim.get()).resultCode)
        val result = shadowOf(trim.get()).resultIntent
        assertTrue(result.getBooleanExtra("has_edit", false))
        trim.pause()
        shadowOf(edit).receiveResult(opened, Activity.RESULT_OK, result)
        editPage.resume()
        trim.stop().destroy()
        assertEquals("0.00+3.00@0.00 0.00+3.50@3.00 = 6500", played())
        val at = player.currentPosition
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(player.currentPosition > at)

        // Reopened, the trim page and its player keep the trim (the page's thumbnails come from a copy of the timeline).
        val again = trimPage().second.get()
        assertEquals("Total 6.5s: 3.0s 3.5s", timelineOf(again))
        assertEquals("0.00+3.00@0.00 0.00+3.50@3.00 = 6500", played())
        // Close after another trim asks before discarding it.
        drag(again, -SSZTimelineUtils.thumbnailWidth / 2)
        again.findViewById<View>(app.ids.ViewIds.closeButton).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing && !again.isFinishing)
    }

    private fun png() = java.io.ByteArrayOutputStream().also {
        android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** A finger's [action] at the screen point ([x], [y]) on [page], in the gesture that went down at [downTime]. */
    private fun touch(page: Activity, downTime: Long, action: Int, x: Float, y: Float) {
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        page.dispatchTouchEvent(event)
        event.recycle()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The multiple edit page of a job on a 10 s and a 6 s album video, with the panel's served sticker placed on the video
     * and tapped: [block] gets the page, its sticker layer, the sticker, its tooltip's Duration and the job.
     */
    private fun tappedSticker(block: (ActivityController<SSZMultipleEditActivity>, StickerEditView, com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm, TextView, String) -> Unit) {
        val jobs = MediaSdkJobsTest().apply { host() }
        try {
            MediaRoutes.addSticker(jobs.server, "s1", png())
            val jobId = newJob(intArrayOf(5), maxMillis = 16_000)
            SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.apply {
                editConfig.stickerConfigUrl = jobs.server.url() + "api/driver/media/stickers"
                editConfig.stickerIconUrl = jobs.server.url() + "api/driver/media/sticker"
            }
            // A 10 s and a 6 s video from the album (together the album's 16 s), on the multiple edit page.
            val clips = listOf(clip("a.mp4"), clip("b.mp4"))
            val editPage = albumEditPage(jobId, clips, listOf(10_000L, 6_000L))
            val edit = editPage.get()
            // Laid out, and again once its sticker layer is fitted to the video.
            layOut(edit)
            shadowOf(Looper.getMainLooper()).idle()
            layOut(edit)

            // Stickers: the panel's sticker, once its image has loaded, is placed on the video.
            app.ui2.ClickThrottle.lastClickTime = 0
            edit.menuItem(app.ids.StringRes2.menuStickerTitle).performClick()
            val picker = waitFor("the sticker panel") { edit.supportFragmentManager.findFragmentByTag("StickerEditorDialogFragment") as? StickerEditorDialogFragment }
            val grid = waitFor("the server's stickers") { picker.stickerAdapter.takeIf { it.itemCount == 1 } }
            val cell = grid.createViewHolder(picker.stickerList, 0) as StickerAdapter.StickerItemHolder
            grid.bindViewHolder(cell, 0)
            waitFor("the sticker's image") { cell.takeIf { it.loaded } }
            cell.imageView.performClick()
            val sticker = waitFor("the placed sticker") {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                edit.window.decorView.find(StickerEditView::class.java)?.getStickerInstance()?.stickers?.firstOrNull { it.hasInit }
            }

            // A tap on it shows its tooltip.
            layOut(edit)
            centre(sticker.stickerView).let { finger(edit, it, it) }
            block(editPage, edit.window.decorView.find(StickerEditView::class.java)!!, sticker, waitFor("the sticker's tooltip") { tooltip() }, jobId)
        } finally {
            jobs.stop()
        }
    }

    /** The Duration of the sticker's tooltip, while it shows. */
    private fun tooltip(): TextView? {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150))
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
            ?.contentView?.find(TextView::class.java) { it.text.toString() == "Duration" }
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun stickerOnTheMultipleEditPageShowsItsTooltipAndTakesItsDuration() = tappedSticker { editPage, layer, _, duration, _ ->
        val edit = editPage.get()
        // The tooltip's Duration opens the sticker's duration page.
        duration.performClick()
        editPage.pause()
        val opened = startedFrom(edit, SSZMultipleStickerDurationActivity::class.java)
        // The page, shown as the platform shows it before resuming it, lays out the sticker over its video and the
        // duration bar under it once its player is ready.
        val durationPage = Robolectric.buildActivity(SSZMultipleStickerDurationActivity::class.java, opened).create().start().postCreate(null)
        val page = durationPage.get()
        page.windowManager.addView(page.window.decorView, page.window.attributes)
        layOut(page)
        durationPage.resume()
        val bar = waitFor("the duration bar") { page.trimFrameView!!.rangeSeekBar }
        assertEquals(1, page.stickerDurationView!!.stickerDurationInstance!!.stickers.size)

        // The bar's start thumb dragged right and its end thumb left, then Done: the edit page's sticker takes the range.
        layOut(page)
        fun drag(from: Float, by: Float) = SystemClock.uptimeMillis().let {
            for ((action, at) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to from + by / 2, MotionEvent.ACTION_MOVE to from + by,
                    MotionEvent.ACTION_UP to from + by)) {
                MotionEvent.obtain(it, SystemClock.uptimeMillis(), action, at, bar.height / 2f, 0).also { e -> bar.dispatchTouchEvent(e) }.recycle()
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        drag(bar.thumbHalfWidth + bar.valueToPixel(bar.normalizedMinValue), bar.width / 5f)
        drag(bar.valueToPixel(bar.normalizedMaxValue) - bar.thumbHalfWidth, -bar.width / 5f)
        val range = page.trimFrameView!!.let { it.chooseLeftTime to it.chooseRightTime }
        assertTrue("$range", range.first > 0 && range.second < 16_000)
        app.ui2.ClickThrottle.lastClickTime = 0
        page.stickerTopView!!.findViewById<View>(app.ids.ViewIds.doneButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(shadowOf(page).resultIntent.getBooleanExtra("has_edit", false))
        shadowOf(edit).receiveResult(opened, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        editPage.resume()
        val params = layer.viewModel.getStickerDurationParams().single().trimVideoParams!!
        assertEquals(range, params.chooseLeftTime to params.chooseRightTime)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun stickerOnTheMultipleEditPageFollowsTheFingerAndGoesOnTheDeleteArea() = tappedSticker { editPage, layer, sticker, _, jobId ->
        val edit = editPage.get()
        // A tap beside the sticker closes its tooltip; a drag moves the sticker, which stays where it is dropped.
        val beside = IntArray(2).also { layer.getContainer().getLocationOnScreen(it) }.let { floatArrayOf(it[0] + 5f, it[1] + 5f) }
        finger(edit, beside, beside)
        assertEquals(null, tooltip())
        val from = centre(sticker.stickerView)
        finger(edit, from, floatArrayOf(from[0] - 20, from[1] - 15), floatArrayOf(from[0] - 40, from[1] - 30), floatArrayOf(from[0] - 40, from[1] - 30))
        assertEquals(listOf(from[0] - 40, from[1] - 30), centre(sticker.stickerView).toList())

        // Held low on the page, the delete area shows; dropped there, the sticker leaves the page and what Send exports.
        val page = app.pageedit.EditPageDataCache.getInstance().getEntity(jobId)!!
        assertEquals(listOf(sticker), page.mediaRenderEntity!!.stickerCompressEntityList.map { it.stickerVm })
        val at = centre(sticker.stickerView)
        val low = edit.window.decorView.height - 80f
        val down = SystemClock.uptimeMillis()
        touch(edit, down, MotionEvent.ACTION_DOWN, at[0], at[1])
        for (step in 1..10) touch(edit, down, MotionEvent.ACTION_MOVE, at[0], at[1] + (low - at[1]) * step / 10)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertEquals(View.VISIBLE, layer.getDeleteView().visibility)
        touch(edit, down, MotionEvent.ACTION_UP, at[0], low)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertEquals(emptyList<Any>(), layer.getStickerInstance().stickers.toList())
        assertEquals(View.GONE, layer.getDeleteView().visibility)
        // The first clip's first frame (not one colour), for Send's cover.
        ShadowMediaMetadataRetriever.addFrame(page.medias[0].path, 0, android.graphics.Bitmap.createBitmap(32, 24,
            android.graphics.Bitmap.Config.ARGB_8888).apply { setPixel(0, 0, android.graphics.Color.RED) })
        app.ui2.ClickThrottle.lastClickTime = 0
        edit.findViewById<View>(com.dalveren.foody.driver.R.id.tv_compress).performClick()
        val sent = waitFor("Send's export") { CompressManager.getCompressModel(jobId) }
        assertEquals(emptyList<Any>(), CompressManager.getComposeEntity(sent)!!.mediaRenderEntity!!.stickerCompressEntityList.toList())
    }
}
