package com.dalveren.sz.sysalia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.graphics.BitmapFactory
import app.ids3.MediaPathUtil
import app.resid.ResIdGroupOne
import com.dalveren.sz.sysalia.ui.activity.SSZMediaEditActivity
import com.google.gson.Gson
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import org.robolectric.shadows.ShadowToast
import android.view.MotionEvent
import android.graphics.Canvas
import android.widget.TextView
import com.dalveren.react.host.ShadowArguments
import com.dalveren.sz.sysalia.ui.view.CameraButton
import com.dalveren.sz.sysalia.ui.view.tool.SSZMediaToolPanel
import org.robolectric.annotation.GraphicsMode
import start.StartExample
import java.time.Duration
import android.view.View
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import adapter.PagerAdapter
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.media.ui.BaseLazyFragment
import app.beauty.BeautyLevels
import app.beauty.ui.BeautyPanelView
import app.capture.marker.ResultCallback
import app.compress.CompressManager
import app.draft.DraftResourceSource
import app.cache.manager.CacheManager2
import app.capture.marker.MediaLibraryClient
import app.files.FileUtils
import app.media.ui.TemplatesFragment
import androidx.fragment.app.FragmentActivity
import backend.DriverServer
import backend.MediaRoutes
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange
import com.dalveren.sz.sysalia.data.SSZLibraryParams
import com.dalveren.sz.sysalia.mediatemplate.SSZMediaTemplateRender
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTemplateAlbumActivity
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTemplatePreviewActivity
import com.dalveren.sz.sysalia.ui.view.EditMediaParams
import com.google.gson.JsonObject
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.dalveren.sz.sysalia.config.SSZMediaDraftBoxConfig
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZTransitionEffectModel
import com.dalveren.sz.sysalia.draftbox.data.SSZDraftBoxResource
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxFunResult
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel
import com.dalveren.sz.sysalia.draftbox.ui.SSZMediaDraftBoxActivity
import com.dalveren.sz.sysalia.ui.activity.SSZMediaActivity
import com.dalveren.sz.sysalia.music.SSZLocalMusicFragment
import com.dalveren.sz.sysalia.music.SSZMusicChooseActivity
import com.dalveren.sz.sysalia.ui.activity.album.SSZMediaAlbumSingleChoiceActivity
import com.dalveren.sz.sysalia.ui.view.gallery.SSZMediaGallerySamllWidget
import com.dalveren.sz.sysalia.data.SSZMediaGalleryBgInfo
import com.dalveren.sz.sysalia.magic.MagicEffectSelectView
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import com.dalveren.sz.sysalia.ui.activity.preview.SSZNewMediaPreviewActivity
import com.dalveren.sz.sysalia.ui.fragment.SSZNewMediaFragment
import com.dalveren.sz.sysalia.ui.fragment.MediaCaptureTabsFragment
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.sysalia.ui.view.edit.sticker.SSZMediaStickerModel
import com.googlecode.mp4parser.MemoryDataSourceImpl
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The media SDK's capture tab, album preview and a draft's resource re-download, as a host app drives
 * them through the SDK's front door (SSZMediaManager) and its own pages.
 */
@RunWith(RobolectricTestRunner::class)
class MediaCaptureAndDraftsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** The host app's set-up (its feature switches and the driver server stand-in), as the SDK's other jobs have it. */
    private val jobs = MediaSdkJobsTest()
    private val server = jobs.server

    @Before
    fun host() = jobs.host()

    @After
    fun stop() = jobs.stop()

    /** A host's job: its draft box, its business id, and the settings [setUp] gives its config. */
    private fun job(setUp: SSZMediaGlobalConfig.() -> Unit): String = SSZMediaManager.getInstance().createMediaJob(
        SSZMediaGlobalConfig().apply {
            draftBoxConfig = SSZMediaDraftBoxConfig()
            checkParams()
            generalConfig.businessId = "7"
            setUp()
        })

    private fun <T> await(what: String, poll: () -> T?): T {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            poll()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun opened(from: Activity, page: Class<*>): Intent = await(page.simpleName) {
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == page.name }
    }

    /** A photo on the device: the only media its media store lists. */
    private fun devicePhoto(): File {
        val photo = tmp.newFile("photo.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        MediaSdkJobsTest.DeviceMedia.rows.apply {
            clear()
            add(mapOf("_id" to 1L, "bucket_id" to 7L, "bucket_display_name" to "Camera", "_data" to photo.path,
                "_display_name" to photo.name, "mime_type" to "image/png", "width" to 8, "height" to 8,
                "_size" to photo.length(), "duration" to 0L, "media_type" to 1))
        }
        Robolectric.setupContentProvider(MediaSdkJobsTest.DeviceMedia::class.java, "media")
        return photo
    }

    /** The first media cell of the album grid that [grid] finds once [page] is laid out. */
    private fun firstCell(page: Activity, grid: () -> androidx.recyclerview.widget.RecyclerView?) = await("the album's photo") {
        val cells = grid() ?: return@await null
        layOut(page)
        (0 until cells.childCount).firstNotNullOfOrNull {
            cells.getChildViewHolder(cells.getChildAt(it)) as? app.gallery.ui.MediaGridAdapter.MediaViewHolder
        }
    }

    @Test
    fun captureTabSwitchesFromPhotoToVideo() {
        // The host's camera: photo and video, photo first.
        val jobId = job { cameraConfig.cameraType = 3; cameraConfig.cameraSelectedMode = 0 }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SSZMediaManager.getInstance().openMediaWithJobId(host, jobId)
        val media = Robolectric.buildActivity(SSZMediaActivity::class.java, opened(host, SSZMediaActivity::class.java)).setup().get()

        // The user swipes from the album to the capture page.
        media.pager.setCurrentItem(SSZMediaActivity.PAGE_CAPTURE, false)
        val capture = await("the capture page") {
            layOut(media)
            media.supportFragmentManager.fragments.filterIsInstance<MediaCaptureTabsFragment>().firstOrNull { it.view != null }
        }
        assertEquals("photo", capture.currentType)
        assertEquals(2, capture.tabLayout.childCount)

        // A tap on the video tab: the take page records video, and the album can't be swiped to meanwhile.
        capture.tabLayout.getChildAt(1).performClick()

        assertEquals("video", capture.currentType)
        assertTrue(capture.isVideoTabSelected)
        assertEquals(0, capture.viewPager.currentItem)
        assertFalse(media.pager.isUserInputEnabled)
    }

    /**
     * The host's camera: photo and video, video first, 1 to 15 s, with its magic, beauty, timer and speed tools; its
     * magics come from the driver server.
     */
    private fun cameraJob() = job {
        cameraConfig.cameraType = 3; cameraConfig.cameraSelectedMode = 1
        cameraConfig.minDuration = 1_000; cameraConfig.maxDuration = 15_000
        cameraConfig.toolArrays = intArrayOf(1, 2, 4, 5); cameraConfig.toolsSupportModes = intArrayOf(3, 3, 3, 3)
    }.also { SSZMediaManager.getInstance().getJob(it)!!.magicProvider = MediaLibraryClient() }

    /** The capture page that the front door opens from [host] for [jobId], swiped to and laid out at [width] x [height]. */
    private fun cameraPage(host: Activity, jobId: String, width: Int = 480, height: Int = 800): Pair<SSZMediaActivity, MediaCaptureTabsFragment> {
        SSZMediaManager.getInstance().openMediaWithJobId(host, jobId)
        val media = Robolectric.buildActivity(SSZMediaActivity::class.java, opened(host, SSZMediaActivity::class.java)).setup().get()
        media.pager.setCurrentItem(SSZMediaActivity.PAGE_CAPTURE, false)
        val capture = await("the camera page") {
            layOut(media, width, height)
            media.supportFragmentManager.fragments.filterIsInstance<MediaCaptureTabsFragment>().firstOrNull { it.takeFragment?.view != null }
        }
        layOut(media, width, height)
        return media to capture
    }

    private val MediaCaptureTabsFragment.panel: SSZMediaToolPanel get() = takeFragment.requireView().findViewById(ViewIds.toolPanel)

    private fun MediaCaptureTabsFragment.tool(type: Int) = panel.toolList.first { it.toolType == type }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [ShadowArguments::class])
    fun cameraTabFromTheHomeRecordsASegmentAndShowsItsTime() {
        // The driver's home (the start) opens the front door with the host's photo/video camera.
        val home = StartExample().openHome(4242L)
        val (media, capture) = cameraPage(home, cameraJob(), 1080, 1920)
        val root = media.window.decorView
        val image = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        File("target/camera-tab.png").outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The camera page: its record button and its tools with their names.
        val page = capture.takeFragment.requireView()
        val record = page.findViewById<CameraButton>(ViewIds.cameraButton)
        assertTrue(record.isShown)
        assertEquals(listOf("Magic", "Beautify", "Timer", "Speed"), listOf(1, 2, 4, 5).map { capture.tool(it).titleView.text.toString() })
        assertTrue(listOf(1, 2, 4, 5).all { capture.tool(it).isShown })

        // A tap records, the next one stops: the recorder keeps the segment, and the page shows its time.
        record.performClick()
        idle(1_200)
        record.performClick()
        idle(300)
        assertEquals(1, capture.recordState)
        // About the second recorded (from the end of the button's 200 ms press animation to the second tap).
        assertEquals(1.0, page.findViewById<TextView>(ViewIds.durationText).text.removeSuffix("s").toString().toDouble(), 0.1)
    }

    @Test
    fun beautyToolOpensItsPanelWhoseSliderSetsTheBeautyLevel() {
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), cameraJob())

        // A tap on the beauty tool opens the beauty panel (no beauty SDK here: the one-slider panel).
        capture.tool(2).performClick()
        layOut(media)
        val beauty = capture.panel.beautyPanelHelper
        assertTrue(beauty.isContainerVisible)

        // The user taps the slider at three quarters of its track: that level is the camera's beauty level.
        val slider = (beauty.beautyPanel as BeautyPanelView).seekBar
        val x = slider.paddingLeft + 0.75f * (slider.width - slider.paddingLeft - slider.paddingRight)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.height / 2f, 0))
        }
        assertEquals(75, slider.progress)
        assertEquals(75, BeautyLevels.getDefaultLevel(999))
    }

    @Test
    fun backClosesTheOpenPanelBeforeItLeavesThePage() {
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), cameraJob())
        capture.tool(2).performClick()

        media.onBackPressed()
        idle(500)
        assertFalse(capture.panel.beautyPanelHelper.isContainerVisible)
        assertFalse(media.isFinishing)

        media.onBackPressed()
        assertTrue(media.isFinishing)
    }

    @Test
    fun leavingTheCameraPageTakesTheDriversSpeedBeautyAndMusic() {
        val (_, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), cameraJob())
        // The driver picks 2X on the speed bar and a song, then records a segment.
        capture.tool(5).performClick()
        capture.panel.speedPanelHelper.speedPanel.getTextViewAt(3).performClick()
        val song = MusicInfo().apply { musicId = "m1"; state = 6 }
        capture.setMusic(song)
        val record = capture.takeFragment.requireView().findViewById<CameraButton>(ViewIds.cameraButton)
        record.performClick()
        idle(1_000)
        record.performClick()

        val usage = capture.createPageToolUsage(2)!!
        assertEquals(listOf(2.0f), usage.speedInfo.toList())
        assertEquals(listOf("v1"), capture.takeFragment.beautySettings.single().beautyPct.map { it.name })
        assertEquals("m1", usage.lastUsedMusicInfo.musicId)
    }

    /** The camera page's record button, and a tap on it, then another after [millis]. */
    private fun MediaCaptureTabsFragment.record(millis: Long) = takeFragment.requireView().findViewById<CameraButton>(ViewIds.cameraButton).run {
        performClick()
        idle(millis)
        performClick()
        idle(300)
    }

    private fun MediaCaptureTabsFragment.next() = takeFragment.requireView().findViewById<View>(ViewIds.nextButton).performClick()

    @Test
    fun aTapOnTheRecordButtonRightAfterTheCaptureIsStoppedRecordsAgain() {
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), cameraJob())
        capture.record(1_200)
        // The capture is stopped (its segment dropped), and the driver taps the record button at once: it records.
        capture.stopCapture()
        assertEquals(0, capture.recordState)
        val record = capture.takeFragment.requireView().findViewById<CameraButton>(ViewIds.cameraButton)
        finger(media, centre(record), centre(record))
        assertEquals(1, capture.recordState)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun nextAfterARecordingOpensTheEditPageOnItsClipWithTheSpeedBeautyAndSong() {
        val jobId = cameraJob()
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), jobId)
        // The driver picks 2X, beauty 75 and a song, records 2 s (after the button's 200 ms press animation) and taps next.
        capture.tool(5).performClick()
        capture.panel.speedPanelHelper.speedPanel.getTextViewAt(3).performClick()
        BeautyLevels.setDefaultLevel(999, 75)
        capture.setMusic(MusicInfo().apply { musicId = "m1"; state = 6 })
        capture.record(2_200)
        capture.next()

        // The recorder's clip, in the job's folder, lasts the recording.
        val request = opened(media, SSZMediaEditActivity::class.java)
        val clip = (request.getSerializableExtra("pick_story") as EditMediaParams).mediaArrayList.single()
        assertEquals(MediaPathUtil.getJobDirPath(media, jobId), File(clip.path).parent)
        val track = MovieCreator.build(clip.path).tracks.single()
        assertEquals(2.0, track.duration.toDouble() / track.trackMetaData.timescale, 0.1)
        // The edit page opens on it (what the platform's extractor finds in it: one H.264 track), with the song and the tools.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 800), ByteArray(0))
        val entity = Robolectric.buildActivity(SSZMediaEditActivity::class.java, request).setup().get().mediaEditView.currentEntity
        assertEquals(clip.path, entity.path)
        assertEquals("m1", entity.musicInfo.musicId)
        assertEquals(listOf(2.0f), entity.draftCameraToolUsage.speedInfo.toList())
        val beauty = Gson().toJsonTree(entity.draftCameraToolUsage).asJsonObject["beautyV2Infos"].asJsonArray.single()
        assertEquals(75, beauty.asJsonObject["beautyPct"].asJsonArray.single().asJsonObject["intensity"].asInt)
    }

    @Test
    fun nextBelowTheMinimumTellsTheDriverAndStays() {
        val jobId = job { cameraConfig.cameraType = 2; cameraConfig.minDuration = 3_000; cameraConfig.maxDuration = 15_000 }
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), jobId)
        capture.record(700)
        capture.next()

        assertEquals("Duration must be at least 3s",
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(ResIdGroupOne.messageId).text.toString())
        assertTrue(generateSequence { shadowOf(media).nextStartedActivity }.none { it.component?.className == SSZMediaEditActivity::class.java.name })
        assertTrue(capture.takeFragment.isResumed)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureThenAShortRecordingInTheVideoTabStillNeedsTheMinimum() {
        val jobId = job { cameraConfig.cameraType = 3; cameraConfig.cameraSelectedMode = 0; cameraConfig.minDuration = 3_000 }
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), jobId)
        capture.takeFragment.requireView().findViewById<CameraButton>(ViewIds.cameraButton).performClick()
        idle(500)
        // The driver switches to video, records 0.7 s and taps next: the earlier picture does not go instead.
        capture.tabLayout.getChildAt(1).performClick()
        capture.record(700)
        capture.next()

        assertEquals("Duration must be at least 3s",
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(ResIdGroupOne.messageId).text.toString())
        assertTrue(generateSequence { shadowOf(media).nextStartedActivity }.none { it.component?.className == SSZMediaEditActivity::class.java.name })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun photoTabShutterThenNextOpensTheEditPageOnThePicture() {
        val jobId = job { cameraConfig.cameraType = 3; cameraConfig.cameraSelectedMode = 0; cameraConfig.minDuration = 1_000 }
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), jobId)
        capture.takeFragment.requireView().findViewById<CameraButton>(ViewIds.cameraButton).performClick()
        idle(500)
        capture.next()

        // The camera's frame of the preview's size, kept in the job's folder, opens on the edit page as a picture.
        val request = opened(media, SSZMediaEditActivity::class.java)
        val picture = (request.getSerializableExtra("pick_story") as EditMediaParams).mediaArrayList.single()
        assertEquals("image/jpeg", picture.pictureType)
        assertEquals(MediaPathUtil.getJobDirPath(media, jobId), File(picture.path).parent)
        val frame = BitmapFactory.decodeFile(picture.path)
        assertEquals(listOf(480, 800), listOf(frame.width, frame.height))
        val edit = Robolectric.buildActivity(SSZMediaEditActivity::class.java, request).setup().get()
        assertEquals(picture.path, edit.mediaEditView.currentEntity.path)
    }

    @Test
    fun albumEntryShowsTheAlbumPage() {
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), cameraJob())
        assertTrue(capture.panel.galleryToolHelper.entryContainer.isShown)
        capture.panel.galleryToolHelper.entryContainer.performClick()
        idle(500)
        assertEquals(SSZMediaActivity.PAGE_ALBUM, media.pager.currentItem)
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun musicEntryOpensTheMusicPageAndItsSongShowsOnTheCapturePage() {
        // The host's video camera with its music entry (the left tool) and the server's music.
        val jobId = job { cameraConfig.cameraType = 2; cameraConfig.leftToolType = 3; cameraConfig.leftToolSupportMode = 2 }
        SSZMediaManager.getInstance().getJob(jobId)!!.musicLibProvider = MediaLibraryClient()
        jobs.serveSong()
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), jobId)
        val entry = capture.panel.musicPanelHelper.panelView
        assertTrue(entry.isShown)

        entry.performClick()
        jobs.trimAndConfirmTheSong(Robolectric.buildActivity(SSZMusicChooseActivity::class.java,
            opened(media, SSZMusicChooseActivity::class.java)).setup().get())
        idle(300)

        assertEquals("Song m1", entry.titleView.text.toString())
        assertEquals("m1", capture.createPageToolUsage(2)!!.lastUsedMusicInfo.musicId)
    }

    @Test
    fun frontDoorOpensTheMediaPageAgainAfterItWasLeft() {
        val jobId = cameraJob()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SSZMediaManager.getInstance().openMediaWithJobId(host, jobId)
        val page = Robolectric.buildActivity(SSZMediaActivity::class.java, opened(host, SSZMediaActivity::class.java)).setup()
        page.get().onBackPressed()
        page.pause().stop().destroy()

        SSZMediaManager.getInstance().openMediaWithJobId(host, jobId)
        opened(host, SSZMediaActivity::class.java)
    }

    @Test
    fun cameraToolPanelFindsTheRecommendedMagicsViews() {
        // The camera page's tool panel as its layout inflates it, with its recommended magic set up.
        val camera = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val panel = ui.binding.CameraBinding.inflate(camera.layoutInflater).toolPanel
        panel.initMagicRecommendation(null)

        val recommend = panel.magicRecommendationHelper
        listOf(recommend.iconView, recommend.textView, recommend.popStub, recommend.thumbnailStub).forEach { assertNotNull(it) }
    }

    /** The capture page's magic panel, opened by a tap on the magic tool. */
    private fun magicPanel(media: Activity, capture: MediaCaptureTabsFragment): MagicEffectSelectView {
        capture.tool(1).performClick()
        idle(300)
        layOut(media)
        return capture.panel.magicPanelHelper.magicEffectSelectView
    }

    @Test
    fun magicPanelListsTheServersMagicsAndTheChosenOneGoesWithTheSegment() {
        jobs.online()
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), cameraJob())
        val panel = magicPanel(media, capture)

        // The server's tabs, and its first tab's magics.
        await("the server's magic tabs") { layOut(media); panel.tabLayout.tabCount.takeIf { it == 2 } }
        assertEquals(listOf("Hot", "Fun"), (0..1).map { panel.tabLayout.getTabAt(it)!!.text.toString() })
        val hot = await("the Hot tab's magics") {
            layOut(media)
            panel.pagerAdapter.getTabFragment("1")?.view?.findViewById<RecyclerView>(ViewIds.media_magic_list_view)?.takeIf { it.childCount == 2 }
        }
        assertEquals(listOf("Sparkles", "Bubbles"), (0..1).map { hot.getChildAt(it).findViewById<TextView>(ViewIds.magicName).text.toString() })

        // A tap on Bubbles downloads it and selects it; the segment recorded then is taken with it.
        hot.getChildAt(1).performClick()
        await("Bubbles downloaded and selected") { layOut(media); hot.getChildAt(1).takeIf { it.isSelected } }
        val record = capture.takeFragment.requireView().findViewById<CameraButton>(ViewIds.cameraButton)
        record.performClick()
        idle(1_000)
        record.performClick()
        assertEquals(listOf("m2"), capture.createPageToolUsage(2)!!.magic)
    }

    @Test
    fun magicPanelShowsItsFailureAndItsRetryAsksAgain() {
        server.route("GET", "/api/driver/media/magic/tabs") { _, _ -> DriverServer.error(503, 503, "unavailable") }
        val (media, capture) = cameraPage(Robolectric.buildActivity(Activity::class.java).setup().get(), cameraJob())
        val panel = magicPanel(media, capture)
        await("the failed state") { panel.errorLayout.takeIf { it.visibility == View.VISIBLE } }
        assertTrue(panel.retryButton.isShown)

        // The server answers the tabs again, not yet a tab's magics: the retry lists the tabs, and the tab fails.
        MediaRoutes.install(server)
        server.route("GET", "/api/driver/media/magic/list") { _, _ -> DriverServer.error(503, 503, "unavailable") }
        panel.retryButton.performClick()
        await("the server's magic tabs") { panel.tabLayout.tabCount.takeIf { it == 2 } }
        assertEquals(View.INVISIBLE, panel.errorLayout.visibility)
        val hot = await("the Hot tab's failure") {
            layOut(media)
            panel.pagerAdapter.getTabFragment("1")?.view?.takeIf { it.findViewById<View>(ViewIds.media_magic_retry_bg_view).isShown }
        }

        // Then the tab's own retry lists its magics.
        MediaRoutes.install(server)
        hot.findViewById<View>(ViewIds.media_magic_retry_text).performClick()
        await("the Hot tab's magics") { layOut(media); hot.findViewById<RecyclerView>(ViewIds.media_magic_list_view).takeIf { it.childCount == 2 } }
    }

    /** A small mp4 with a few AAC frames (ADTS: LC, 44.1 kHz, stereo), which the platform's extractor is told is H.264. */
    private fun video(): File {
        val frame = byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, 0x80.toByte(), 0x02, 0xFF.toByte(), 0xFC.toByte()) + ByteArray(16)
        val movie = Movie().apply { addTrack(AACTrackImpl(MemoryDataSourceImpl(ByteArray(0) + frame + frame + frame + frame))) }
        val file = tmp.newFile("clip.mp4").apply { outputStream().channel.use { DefaultMp4Builder().build(movie).writeContainer(it) } }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), ByteArray(0))
        return file
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun draftWhoseMusicIsGoneDownloadsItAgainAndOpens() {
        val jobId = job { albumConfig.minDuration = 1_000; albumConfig.maxDuration = 60_000 }
        val audio = ByteArray(2048) { (it * 5).toByte() }
        val musicUrl = MediaRoutes.addMusicFile(server, "m9", audio)
        // The host's draft resources: its music catalogue answers a draft's songs by id; it has no
        // stickers, magic or transitions.
        SSZMediaManager.getInstance().getJob(jobId)!!.draftBoxProvider = object : DraftResourceSource {
            override fun getMusic(resourceList: List<SSZDraftBoxResource>, callback: ResultCallback<List<MusicInfo>>) =
                callback.onSuccess(resourceList.map { MusicInfo().apply { musicId = it.id; url = musicUrl } })

            override fun getStickers(resourceList: List<SSZDraftBoxResource>, callback: ResultCallback<List<SSZMediaStickerModel>>) =
                callback.onSuccess(emptyList())

            override fun getMagics(resourceList: List<SSZDraftBoxResource>, targetWidth: Int, callback: ResultCallback<List<SSZMediaMagicModel>>) =
                callback.onSuccess(emptyList())

            override fun getTransitions(resourceList: List<SSZDraftBoxResource>, callback: ResultCallback<List<SSZTransitionEffectModel>>) =
                callback.onSuccess(emptyList())
        }
        // A draft of a 4 s video with the server's song m9, whose downloaded file has since gone.
        val clip = video()
        val entity = MediaEditBottomBarEntity().apply {
            path = clip.path; pictureType = "video/mp4"; duration = 4_000L; pathMd5 = FileUtils.getFileMd5(clip.path); setJobId(jobId)
            musicInfo = MusicInfo().apply { musicId = "m9"; url = musicUrl; state = 6; musicPath = File(tmp.root, "gone/m9").path }
        }
        // The draft's resources are checked: the song is asked of the host, downloaded again, and the edit page shown.
        val page = saveAndOpenDraft(jobId, entity, "driver-1")
        val music = page.currentEntity.musicInfo!!
        assertEquals(6, music.state)
        assertTrue(audio.contentEquals(File(music.musicPath).readBytes()))
    }

    /** Saves [entity] as the job's draft for [user], reads it back and opens it online; returns the draft page once its edit view shows. */
    private fun saveAndOpenDraft(jobId: String, entity: MediaEditBottomBarEntity, user: String): SSZMediaDraftBoxActivity {
        // The device is online (Robolectric's default network has no internet capability).
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        CompressManager.putCompressData(jobId, SSZMediaCompressModel(0, listOf(entity)))
        val drafts = SSZMediaManager.getInstance().mediaDraftBoxFunction
        val results = LinkedBlockingQueue<SSZMediaDraftBoxFunResult>()
        drafts.saveDraftBoxData(SSZMediaDraftBoxModel(user, 3, jobId, tmp.newFile("cover.jpg").path)) { results.add(it) }
        assertEquals(0, results.poll(60, TimeUnit.SECONDS)!!.code)
        drafts.getDraftBoxDatas(user, "3", 0, 10) { results.add(it) }
        val draft = (results.poll(60, TimeUnit.SECONDS)!!.resultMap["draft_box_list"] as List<*>).single() as SSZMediaDraftBoxModel

        Thread.sleep(350) // the draft box takes one operation per 300 ms
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        drafts.openDraftBoxEditPage(host, draft.draftId) { results.add(it) }
        val page = Robolectric.buildActivity(SSZMediaDraftBoxActivity::class.java,
            opened(host, SSZMediaDraftBoxActivity::class.java)).setup().get()

        await("the draft's edit page (${results.peek()?.msg})") { page.mediaEditView.takeIf { it.visibility == View.VISIBLE } }
        return page
    }

    @Test
    @Config(shadows = [MediaSdkJobsTest.ShadowRingByteBuffer::class])
    fun draftWhoseMagicIsGoneDownloadsItAgainAndOpens() {
        val jobId = job { albumConfig.minDuration = 1_000; albumConfig.maxDuration = 60_000 }
        // The host's draft resources: its magics are the server's; it has no music, stickers or transitions.
        SSZMediaManager.getInstance().getJob(jobId)!!.draftBoxProvider = object : DraftResourceSource {
            override fun getMusic(resourceList: List<SSZDraftBoxResource>, callback: ResultCallback<List<MusicInfo>>) =
                callback.onSuccess(emptyList())

            override fun getStickers(resourceList: List<SSZDraftBoxResource>, callback: ResultCallback<List<SSZMediaStickerModel>>) =
                callback.onSuccess(emptyList())

            override fun getMagics(resourceList: List<SSZDraftBoxResource>, targetWidth: Int, callback: ResultCallback<List<SSZMediaMagicModel>>) =
                MediaLibraryClient().fetchMagicModel(resourceList.single().id, 0, object : ResultCallback<SSZMediaMagicModel> {
                    override fun onSuccess(data: SSZMediaMagicModel) = callback.onSuccess(listOf(data))
                })

            override fun getTransitions(resourceList: List<SSZDraftBoxResource>, callback: ResultCallback<List<SSZTransitionEffectModel>>) =
                callback.onSuccess(emptyList())
        }
        // A draft of a 4 s video with the server's magic m1, whose downloaded files have since gone.
        val clip = video()
        val entity = MediaEditBottomBarEntity().apply {
            path = clip.path; pictureType = "video/mp4"; duration = 4_000L; pathMd5 = FileUtils.getFileMd5(clip.path); setJobId(jobId)
            magicEffectEntity = SSZMediaMagicEffectEntity(SSZMediaMagicModel().apply { magicId = "m1"; magicTabId = "1" })
        }
        // The magic is asked of the host, downloaded again, and the edit page shown with its mask video.
        val page = saveAndOpenDraft(jobId, entity, "driver-2")
        assertEquals("mask video of magic m1", File(page.currentEntity.magicEffectEntity!!.magicPath).readText())
    }

    /** A page of the album's pager that notes, at each lazy load, whether it had its views and was resumed. */
    class LazyPage : BaseLazyFragment() {
        val loads = mutableListOf<Boolean>()
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(inflater.context)
        override fun onLazyLoad() { loads += view != null && isResumed }
    }

    @Test
    fun aPageOfTheAlbumsPagerLoadsOnceShownWithItsViews() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(pager)
        val page = LazyPage()
        pager.adapter = PagerAdapter(activity.supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, listOf(page))
        layOut(activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), page.loads)
    }

    @Test
    fun albumPreviewSelectsThePhotoForTheAlbum() {
        // The host's album: up to two photos.
        val jobId = job { albumConfig.mediaType = 1; albumConfig.maxCount = 2 }
        val photo = devicePhoto()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SSZMediaManager.getInstance().openMediaWithJobId(host, jobId)
        val media = Robolectric.buildActivity(SSZMediaActivity::class.java, opened(host, SSZMediaActivity::class.java)).setup().get()
        val album = await("the album") { media.supportFragmentManager.fragments.filterIsInstance<SSZNewMediaFragment>().firstOrNull() }

        // With more than one to pick, a tap on the photo opens it full screen.
        firstCell(media) { album.albumFragment?.galleryView?.recyclerView }.rootView.performClick()
        val request = opened(media, SSZNewMediaPreviewActivity::class.java)
        val preview = Robolectric.buildActivity(SSZNewMediaPreviewActivity::class.java, request).setup().get()
        await("the previewed photo") { layOut(preview); preview.currentMedia }

        // The user selects it (the "Select" control) and goes back: the album gets the preview's selection.
        assertEquals(listOf("Back", "Select"), listOf(preview.backButton, preview.hintIcon).map { checkNotNull(it.drawable); "${it.contentDescription}" })
        preview.hintIcon.performClick()
        preview.backButton.performClick()
        assertTrue(preview.isFinishing)
        shadowOf(media).receiveResult(request, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        assertEquals(listOf(photo.path), album.selectedMedia.map { it.path })
    }

    @Test
    fun magicGalleryOpensTheSingleChoiceAlbumAndTakesItsPhoto() {
        val jobId = job { }
        val photo = devicePhoto()
        // The magic panel's small gallery for a photo background, on its page (the panel hears what it picks).
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picked = mutableListOf<String>()
        val gallery = SSZMediaGallerySamllWidget(page, null).apply {
            setMediaGallerySmallWidgetCallback(object : SSZMediaGallerySamllWidget.MediaGalleryCallback {
                override fun onClose(shouldFinishSession: Boolean) {}
                override fun onMediaSelected(bgInfo: SSZMediaGalleryBgInfo) { picked.add(bgInfo.localMedia.path) }
                override fun onDeselect() {}
                override fun onError(error: String) {}
            })
            setJobId(jobId)
            setMediaType(1)
        }
        page.setContentView(gallery)

        // It shows (on API 33+ storage has nothing to ask) and lists the device's photo.
        assertTrue(gallery.show(true, SSZMediaMagicEffectEntity()))
        await("the gallery's photo") { gallery.findViewById<RecyclerView>(ViewIds.RECYCLER_VIEW).adapter?.itemCount?.takeIf { it > 0 } }

        // Its album button opens the single-choice album; the photo tapped there is the gallery's pick.
        gallery.findViewById<View>(ViewIds.ALBUM_ENTRY).performClick()
        val album = Robolectric.buildActivity(SSZMediaAlbumSingleChoiceActivity::class.java,
            opened(page, SSZMediaAlbumSingleChoiceActivity::class.java)).setup().get()
        firstCell(album) { album.fragment?.gridFragment?.galleryView?.recyclerView }.rootView.performClick()

        assertEquals(listOf(photo.path), picked)
        assertTrue(album.isFinishing)
        gallery.release()
    }

    @Test
    fun localMusicTabListsTheDevicesSong() {
        val jobId = job { musicConfig.tabTypes = intArrayOf(1) }
        val song = tmp.newFile("song.mp3").apply { writeBytes(ByteArray(64)) }
        MediaSdkJobsTest.DeviceMedia.rows.apply {
            clear()
            add(mapOf("_id" to 3L, "_data" to song.path, "artist" to "Ana", "album_id" to 5L, "duration" to 30_000L,
                "mime_type" to "audio/mpeg", "_display_name" to song.name))
        }
        Robolectric.setupContentProvider(MediaSdkJobsTest.DeviceMedia::class.java, "media")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The music page with the local tab only: it lists the device's song.
        SSZMusicChooseActivity.startForResult(host, SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig, null, 2, 1, null, 15_000L)
        val page = Robolectric.buildActivity(SSZMusicChooseActivity::class.java, opened(host, SSZMusicChooseActivity::class.java)).setup().get()
        val local = await("the device's song") {
            layOut(page)
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            (page.fragments.single() as SSZLocalMusicFragment).takeIf { it.adapter?.musicList?.isNotEmpty() == true }
        }
        val music = local.adapter.musicList.single()
        assertEquals(song.path, music.musicPath)
        assertEquals(30, music.duration)
        assertEquals("Ana", music.signer)
    }

    /**
     * The template engine (mediatemplate, JNI) as far as the template pages read it: a template's data.json, a
     * bodymovin (Lottie) animation, gives the timeline: each image layer over its asset from the layer's in to its
     * out frame (in ms; the whole animation's span in microseconds); assets named input<n> are the user's clips.
     */
    @Implements(SSZMediaTemplateRender::class)
    class ShadowTemplateEngine {
        private var data = JSONObject()
        private var dir = ""

        private fun seconds(frame: Double) = frame / data.getDouble("fr")

        @Implementation
        fun nativeSetJsonPath(jsonPath: String) {
            data = JSONObject(File(jsonPath).readText())
            dir = File(jsonPath).parent ?: ""
        }

        @Implementation
        fun nativeGetTotalTimeRange(range: SSZMediaTimeLineRange) {
            range.setTimeLineBegin((seconds(data.getDouble("ip")) * 1e6).toFloat())
            range.setTimeLineEnd((seconds(data.getDouble("op")) * 1e6).toFloat())
        }

        @Implementation
        fun nativevGetAssetInfo(ranges: MutableList<SSZMediaTimeLineRange>) {
            val assets = data.getJSONArray("assets").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
                .associateBy { it.getString("id") }
            val layers = data.getJSONArray("layers")
            for (layer in (0 until layers.length()).map { layers.getJSONObject(it) }) {
                val asset = assets[layer.optString("refId")] ?: continue
                val name = asset.getString("p")
                val type = if (name.startsWith("input")) SSZMediaTimeLineRange.INPUT_ASSET else SSZMediaTimeLineRange.INTERNAL_IMAGE
                ranges.add(SSZMediaTimeLineRange(layer.getInt("ind"), type, "v_" + layer.getInt("ind"),
                    File(dir, asset.getString("u") + name).path,
                    (seconds(layer.getDouble("ip")) * 1000).toFloat(), (seconds(layer.getDouble("op")) * 1000).toFloat()))
            }
        }
    }

    @Test
    @Config(shadows = [ShadowTemplateEngine::class])
    fun templateAlbumTakesTheTemplatesClipsAndOpensItsPreview() {
        // The host's album (photos, several at once) and its template list.
        val jobId = job { albumConfig.mediaType = 1; albumConfig.maxCount = 2 }
        SSZMediaManager.getInstance().getJob(jobId)!!.templateProvider = MediaLibraryClient()
        MediaRoutes.addTemplate(server, JsonObject().apply {
            addProperty("templateId", "t1"); addProperty("templateName", "Two photos"); addProperty("fileMd5", "5e1f")
            addProperty("mediaType", 1)
        })
        // Template t1 as its download left it in the SDK's cache: unpacked, with its record. Its animation
        // (30 fps, 5 s): the user's photo 1 for 2 s, then photo 2 for 3 s, under the template's logo.
        val files = File(CacheManager2.getInstance().cacheCore.useResourcePathOnly(101, "t1")).apply { mkdirs() }
        File(files, "data.json").writeText("""{"v":"5.7.4","fr":30,"ip":0,"op":150,"w":720,"h":1280,
            "assets":[{"id":"image_0","u":"images/","p":"input0.png"},{"id":"image_1","u":"images/","p":"input1.png"},
                      {"id":"image_2","u":"images/","p":"logo.png"}],
            "layers":[{"ind":1,"ty":2,"refId":"image_2","ip":0,"op":150},{"ind":2,"ty":2,"refId":"image_0","ip":0,"op":60},
                      {"ind":3,"ty":2,"refId":"image_1","ip":60,"op":150}]}""")
        File(files, "config.json").writeText("{}")
        File(files, "record.txt").writeText("5e1f;" + System.currentTimeMillis())
        val photo = devicePhoto()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val templates = TemplatesFragment.newInstance(SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, templates).commitNow()
        await("the template list") { templates.templateCount.takeIf { it == 1 } }

        // "Use" on the template: its album opens with a slot for each of the user's clips in the timeline.
        templates.downloadButton.performClick()
        val request = opened(host, SSZMediaTemplateAlbumActivity::class.java)
        val params = request.getParcelableExtra<SSZLibraryParams>("params")!!
        assertEquals(listOf(2_000L, 3_000L), params.source.map { it.duration })
        assertEquals(5_000L, params.templateDuration)
        val album = Robolectric.buildActivity(SSZMediaTemplateAlbumActivity::class.java, request).setup().get()

        // The user picks the photo (its check box) into the first slot, then "next".
        firstCell(album) { album.fragment.mediaAlbumFragment?.galleryView?.recyclerView }.clickArea.performClick()
        await("the photo in the first slot") { album.fragment.templateEntities[0].data?.path?.takeIf { it == photo.path } }
        album.fragment.templateView.nextButton.performClick()

        // The template's preview gets the photo for both slots (the empty one repeats it), for the template's 5 s.
        val preview = opened(album, SSZMediaTemplatePreviewActivity::class.java)
        val media = preview.getSerializableExtra("pick_story") as EditMediaParams
        assertEquals(listOf(photo.path, photo.path), media.mediaArrayList.map { it.path })
        assertEquals("t1", preview.getStringExtra("template_id"))
        assertEquals(5_000, preview.getIntExtra("templateDuration", 0))

        // The preview page: its bar shows the template's two clips, and its save button shows.
        val page = Robolectric.buildActivity(SSZMediaTemplatePreviewActivity::class.java, preview).setup().get()
        layOut(page)
        assertEquals(2, page.bottomBar.recyclerView.childCount)
        assertTrue(page.saveButton.isShown)
        // A tap on the playing preview pauses it and shows the play button.
        assertFalse(page.playButton.isShown)
        page.playView.performClick()
        assertTrue(page.playButton.isShown)
    }
}

/** Lays [activity]'s window out on a phone-sized screen. */
internal fun layOut(activity: Activity, width: Int = 480, height: Int = 800) = activity.window.decorView.apply {
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, width, height)
}

/** [view]'s centre on the screen. */
internal fun centre(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }.let { floatArrayOf(it[0] + view.width / 2f, it[1] + view.height / 2f) }

/** A finger on [page]: down at the first screen point, moved through the others, [held] while it rests on the last, and up there. */
internal fun finger(page: Activity, vararg at: FloatArray, held: () -> Unit = {}) = SystemClock.uptimeMillis().let { down ->
    at.forEachIndexed { i, point ->
        if (i == at.lastIndex) held()
        val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == at.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
        MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, point[0], point[1], 0).also { page.dispatchTouchEvent(it) }.recycle()
        shadowOf(Looper.getMainLooper()).idle()
    }
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
}

/** [view] shows its picture at a size that can be tapped (once laid out). */
internal fun drawn(view: android.widget.ImageView) = view.drawable != null && view.width > 0 && view.height > 0

/** The voice-over page's Record, in its tool panel. */
internal fun recordButton(voiceOver: Activity): android.widget.ImageView =
    voiceOver.findViewById<View>(ViewIds.voiceoverToolPanel).findViewById(com.dalveren.foody.driver.R.id.record_button)
