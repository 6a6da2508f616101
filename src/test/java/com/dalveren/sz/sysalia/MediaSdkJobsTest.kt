package com.dalveren.sz.sysalia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import com.dalveren.sz.utils.SSZRingByteBuffer
import java.nio.ByteBuffer
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import com.coremedia.iso.IsoFile
import com.coremedia.iso.boxes.Box
import com.dalveren.sz.sysalia.data.SSZMediaResultFile
import com.googlecode.mp4parser.MemoryDataSourceImpl
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl
import com.googlecode.mp4parser.util.Path
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Proxy
import androidx.fragment.app.FragmentActivity
import app.capture.marker.MediaLibraryClient
import app.compress.CompressManager
import app.draft.DraftBoxDataManager
import app.draftbox.dao.DraftBoxStore
import app.loader.MusicLibraryLoader
import app.media.ui.TemplatesFragment
import app.support2.GlobalConfig
import backend.DriverServer
import backend.MediaRoutes
import callback.ResultCallback
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel
import com.dalveren.sz.sysalia.config.SSZMediaDraftBoxConfig
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxFunResult
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel
import com.dalveren.sz.sysalia.draftbox.ui.SSZMediaDraftBoxActivity
import com.dalveren.sz.sysalia.music.SSZMusicChooseActivity
import com.dalveren.sz.sysalia.cover.SSZMECustomVideoCoverConfig
import com.dalveren.sz.sysalia.ui.activity.SSZMediaChooseCoverActivity
import com.dalveren.sz.videoengine.view.SSZStaticSurfaceView
import com.dalveren.sz.sysalia.music.MusicListAdapter
import com.dalveren.sz.sysalia.music.SSZMusicListActivity
import com.dalveren.sz.sysalia.music.SSZRemoteMusicFragment
import com.dalveren.sz.sysalia.data.SSZMediaEditData
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.ui.activity.SSZMediaActivity
import com.dalveren.sz.sysalia.ui.activity.SSZMediaEditActivity
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTrimmerActivity
import com.dalveren.sz.sysalia.ui.view.EditMediaParams
import bottombar.action.MagicEffectMenu
import bottombar.action.MusicMenu
import bottombar.action.TransitionEffectMenu
import bottombar.action.TrimAction
import bottombar.action.VoiceOverAction
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectsActivity
import com.dalveren.sz.sysalia.voiceover.SSZMediaVoiceOverActivity
import com.dalveren.sz.sysalia.welralin.activity.SSZMagicEffectEditNewActivity
import com.dalveren.sz.sysalia.ui.fragment.SSZNewMediaFragment
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.sysalia.trim.MediaTrimTopView
import app.ids.ViewIds
import com.google.gson.JsonObject
import feature.flags.FeatureChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import runtime.AppRuntimeConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import voiceover.VoiceOverResult
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The media editor SDK's jobs as a host app drives them: a job made at the front door
 * (SSZMediaManager), its music and template providers answered by the driver server stand-in,
 * drafts through the SDK's draft box, and the SDK's screens opened through its own navigation.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSdkJobsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    val server = MediaRoutes.install(DriverServer().start())

    @Before
    fun host() {
        // What a host app sets up before its first job (the app's start has given the SDK its
        // context: MmsInitTask): the SDK's switches and its backend.
        AppRuntimeConfig.getInstance().featureChecker = object : FeatureChecker {
            override fun isFeatureEnabled(featureName: String) = true
        }
        GlobalConfig.mockUrl = server.url()
        // A fresh start: the front door's launch throttle is open (an earlier test's page left it shut), and no
        // earlier job's magic or transition lists are kept (as finishing a job releases them).
        app.ui2.ClickThrottle.setEnabled(true)
        com.dalveren.sz.sysalia.magic.MagicEffectMemoryCache.getInstance().releaseAllCache()
        app.media.transition.TransitionEffectCache.getInstance().release()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    fun newJob(): String {
        val manager = SSZMediaManager.getInstance()
        // The host's config: its draft box and its business id (the pages report and file under it).
        val jobId = manager.createMediaJob(SSZMediaGlobalConfig().apply {
            draftBoxConfig = SSZMediaDraftBoxConfig()
            checkParams()
            generalConfig.businessId = "7"
        })
        val library = MediaLibraryClient()
        manager.getJob(jobId)!!.musicLibProvider = library
        manager.getJob(jobId)!!.templateProvider = library
        manager.getJob(jobId)!!.magicProvider = library
        manager.getJob(jobId)!!.effectsProvider = library
        return jobId
    }

    fun <T> waitFor(what: () -> String, poll: () -> T?): T {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            poll()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for ${what()}")
    }

    @Test
    fun draftIsSavedLoadedBackAndOpened() {
        val jobId = newJob()
        val video = tmp.newFile("clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val cover = tmp.newFile("cover.jpg").apply { writeBytes(ByteArray(16)) }
        // The edit page's save: its current entity becomes the job's compress data.
        val entity = MediaEditBottomBarEntity().apply { path = video.path; setJobId(jobId) }
        CompressManager.putCompressData(jobId, SSZMediaCompressModel(0, listOf(entity)))
        val drafts = SSZMediaManager.getInstance().mediaDraftBoxFunction
        val results = LinkedBlockingQueue<SSZMediaDraftBoxFunResult>()

        drafts.saveDraftBoxData(SSZMediaDraftBoxModel("driver-1", 3, jobId, cover.path)) { results.add(it) }
        val saved = results.poll(60, TimeUnit.SECONDS)!!
        assertEquals(saved.msg, 0, saved.code)
        drafts.getDraftBoxDatas("driver-1", "3", 0, 10) { results.add(it) }
        val page = results.poll(60, TimeUnit.SECONDS)!!
        val draft = (page.resultMap["draft_box_list"] as List<*>).single() as SSZMediaDraftBoxModel
        assertEquals(jobId, draft.jobId)
        // What opening the draft reads back: the edit page's entity, stored in the draft's directory.
        val stored = DraftBoxStore.getDraftsById(listOf(draft.draftId)).single()
        val model = DraftBoxDataManager.getInstance().loadDraftModel(stored) as MediaEditBottomBarEntity
        assertEquals(video.path, model.path)

        Thread.sleep(350) // the draft box takes one operation per 300 ms
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        drafts.openDraftBoxEditPage(host, draft.draftId) { results.add(it) }
        // The app's own start may have opened its splash meanwhile: look for the draft's page.
        val opened: Intent = waitFor({ "the draft's edit page (${results.peek()?.let { "${it.code} ${it.msg}" }})" }) {
            generateSequence { shadowOf(host).nextStartedActivity }
                .firstOrNull { it.component?.className == SSZMediaDraftBoxActivity::class.java.name }
        }
        val params = opened.getSerializableExtra("pick_story") as EditMediaParams
        assertEquals(video.path, params.mediaArrayList.single().path)
    }

    @Test
    fun musicListLoadsFromTheServer() {
        val jobId = newJob()
        for (id in listOf("m1", "m2", "m3")) {
            MediaRoutes.addMusic(server, "7", JsonObject().apply {
                addProperty("musicId", id)
                addProperty("musicName", "Song $id")
                addProperty("musicUrl", server.url() + "$id.mp3")
            })
        }
        val results = LinkedBlockingQueue<Any>()

        // The SDK's pages' form: the first page ("" cursor) of 2 in category 7.
        MusicLibraryLoader.loadMusicList(jobId, "", 2, 7, object : ResultCallback {
            override fun onSuccess(data: Any?, source: String?) {
                results.add(data)
            }

            override fun onError(code: Int, message: String?) {
                results.add("$code $message")
            }
        })

        val page = results.poll(60, TimeUnit.SECONDS) as SSZMediaMusicListResponseModel
        assertEquals(listOf("m1", "m2"), page.musicList.map { it.musicId })
        assertEquals(3, page.total)
        assertTrue(page.isHasMore)
    }

    @Test
    fun musicPageListsTheServersMusicAndOpensACategory() {
        val jobId = newJob()
        MediaRoutes.addCategory(server, JsonObject().apply { addProperty("id", 7); addProperty("name", "Pop") })
        // The hot tab shows category 1.
        for (id in listOf("m1", "m2")) {
            MediaRoutes.addMusic(server, "1", JsonObject().apply {
                addProperty("musicId", id)
                addProperty("musicName", "Song $id")
                addProperty("musicUrl", server.url() + "$id.mp3")
            })
        }
        MediaRoutes.addMusic(server, "7", JsonObject().apply { addProperty("musicId", "p1"); addProperty("musicName", "Pop 1") })
        val page = openMusicPage(SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.apply { checkParams() })

        val hot = hotTab(page, 2)
        assertEquals(listOf("m1", "m2"), hot.musicAdapter.musicList.map { it.musicId })
        // The header's categories: the user taps "Pop".
        val categories = waitFor({ "the categories" }) { hot.categoryListView.adapter.takeIf { it.itemCount == 1 } }
        val cell = categories.createViewHolder(hot.categoryListView.recyclerView, 0).also { categories.bindViewHolder(it, 0) }
        cell.itemView.performClick()

        // The category's page lists the category's music from the server.
        val list = Robolectric.buildActivity(SSZMusicListActivity::class.java,
            startedFrom(page, SSZMusicListActivity::class.java)).setup().get()
        val pop = waitFor({ "the category's music" }) {
            list.musicListFragment.musicAdapter?.musicList?.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("p1"), pop.map { it.musicId })
    }

    @Test
    fun musicPageHeaderAddedToTheShownListKeepsItsSongsInOrder() {
        val jobId = newJob()
        for (id in listOf("m1", "m2")) {
            MediaRoutes.addMusic(server, "1", JsonObject().apply { addProperty("musicId", id); addProperty("musicName", "Song $id") })
        }
        val page = openMusicPage(SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.apply { checkParams() })
        val hot = hotTab(page, 2)
        layOut(page)

        // A second header on the shown list moves both songs down one row.
        hot.listAdapter.addHeaderView(android.widget.TextView(page))
        layOut(page)
        val rows = hot.recyclerView.let { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } }
        assertEquals(listOf("Song m1", "Song m2"), rows.mapNotNull { (it as? MusicListAdapter.MusicViewHolder)?.titleText?.text?.toString() })
    }

    /** The music page as the edit page's music button (MusicEditPlugin) opens it for its first clip. */
    private fun openMusicPage(config: SSZMediaGlobalConfig): SSZMusicChooseActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SSZMusicChooseActivity.startForResult(host, config, null, 2, 1, null, 15_000L)
        return Robolectric.buildActivity(SSZMusicChooseActivity::class.java,
            startedFrom(host, SSZMusicChooseActivity::class.java)).setup().get()
    }

    /** The music page's hot tab once it lists [count] songs. */
    private fun hotTab(page: SSZMusicChooseActivity, count: Int): SSZRemoteMusicFragment = waitFor({ "the hot tab's music" }) {
        layOut(page)
        (page.fragments.single() as SSZRemoteMusicFragment).takeIf { it.musicAdapter?.musicList?.size == count }
    }

    /** The SDK's native ring buffer (JNI, not loaded on the JVM) as a plain FIFO over its direct buffer. */
    @Implements(SSZRingByteBuffer::class)
    class ShadowRingByteBuffer {
        @RealObject
        lateinit var real: SSZRingByteBuffer
        private var data: ByteBuffer? = null
        private var held = 0

        /** The Java side reads the held bytes from the buffer's start. */
        private fun window() {
            ReflectionHelpers.setField(real, "position", 0)
            ReflectionHelpers.setField(real, "limit", held)
        }

        @Implementation
        fun nativeNewDisposableByteBuffer(size: Int): ByteBuffer = ByteBuffer.allocateDirect(size).also { data = it }

        @Implementation
        fun nativeGetFreeSpace() = (data?.capacity() ?: 0) - held

        @Implementation
        fun nativeWrite(buf: ByteBuffer, off: Int, size: Int): Int {
            val n = minOf(size, nativeGetFreeSpace())
            // The Java side keeps the buffer's limit at the held bytes: write past it on a full view.
            val free = data!!.duplicate().apply { clear() }
            for (i in 0 until n) free.put(held + i, buf.get(off + i))
            held += n
            window()
            return n
        }

        @Implementation
        fun nativeWriteDirect(address: Long, off: Int, size: Int) = 0

        @Implementation
        fun nativeConsumeData(size: Int): Int {
            val n = minOf(size, held)
            for (i in 0 until held - n) data!!.put(i, data!!.get(n + i))
            held -= n
            window()
            return 0
        }

        @Implementation
        fun nativeClear() {
            held = 0
            window()
        }

        @Implementation
        fun nativeFree() {
            data = null
        }
    }

    /**
     * Song m1 on the server stand-in, where the SDK's cache will keep its download (its music directory, the entry
     * under the id's md5 key) and what the device's extractor finds there (Robolectric's has no demuxer): 30 s of
     * audio. The device is online (Robolectric's default network has no internet capability).
     */
    fun serveSong(): ByteArray {
        val audio = ByteArray(4096) { (it * 7).toByte() }
        MediaRoutes.addMusic(server, "1", JsonObject().apply {
            addProperty("musicId", "m1")
            addProperty("musicName", "Song m1")
            addProperty("musicDuration", 30)
            addProperty("musicUrl", MediaRoutes.addMusicFile(server, "m1", audio))
        })
        val path = File(app.media.file.MediaPathResolver.getInstance().getCachePath(104),
            app.cache.manager.FileUtils.toMd5Key("m1") + ".0/m1").path
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
            MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44_100, 2).apply { setLong(MediaFormat.KEY_DURATION, 30_000_000L) },
            ByteArray(0))
        val connectivity = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        return audio
    }

    /** On the music page the song's trim button downloads it and opens the trim panel on it; the panel's confirm takes it. */
    fun trimAndConfirmTheSong(page: SSZMusicChooseActivity) {
        val hot = hotTab(page, 1)
        val row = hot.musicAdapter.createViewHolder(hot.recyclerView, hot.musicAdapter.getItemViewType(0))
        hot.musicAdapter.bindViewHolder(row, 0)
        row.moreButton.performClick()
        val cut = page.bgmVoiceCutView
        waitFor({ "the trim panel on the downloaded song (state ${cut.musicInfo?.state})" }) {
            cut.takeIf { it.musicInfo?.state == 6 && it.audioCutView.visibility == android.view.View.VISIBLE }
        }
        cut.confirmButton.performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun musicIsDownloadedTrimmedAndConfirmedBackToTheEditPage() {
        val jobId = newJob()
        val audio = serveSong()
        // The multiple-video edit page: the music page hands the chosen music back as its result.
        val config = SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.apply { checkParams() }
        config.multipleVideoConfig.setSupportMultipleVideo(true)
        val page = openMusicPage(config)

        trimAndConfirmTheSong(page)

        // The edit page's result: the downloaded song with the panel's trim.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val result = shadowOf(page).resultIntent
        val music = result.getParcelableExtra<MusicInfo>("music_info")!!
        assertEquals("m1", music.musicId)
        assertTrue(audio.contentEquals(File(music.musicPath).readBytes()))
        assertEquals(30_000L, music.trimAudioParams.audioDuration)
        assertTrue(result.getBooleanExtra("music_trim", false))
    }

    /** The music page opened from the multiple-video edit page on the song that page already has. */
    private fun musicPageOnTheChosenSong(): SSZMusicChooseActivity {
        val jobId = newJob()
        val config = SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.apply { checkParams() }
        config.multipleVideoConfig.setSupportMultipleVideo(true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The song the edit page already has: downloaded (state 6), 30 s of audio to the platform's extractor.
        val song = tmp.newFile("m1").apply { writeBytes(ByteArray(4096)) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.path),
            MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44_100, 2).apply { setLong(MediaFormat.KEY_DURATION, 30_000_000L) },
            ByteArray(0))
        val chosen = MusicInfo().apply { musicId = "m1"; title = "Song m1"; musicPath = song.path; duration = 30; state = 6 }
        SSZMusicChooseActivity.startForResult(host, config, chosen, 2, 1, null, 15_000L)
        return Robolectric.buildActivity(SSZMusicChooseActivity::class.java,
            startedFrom(host, SSZMusicChooseActivity::class.java)).setup().get()
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun musicPageOpenedOnTheChosenSongConfirmsItBack() {
        val page = musicPageOnTheChosenSong()
        layOut(page)

        // The chosen song's bar shows its remove and confirm, side by side.
        val remove = page.removeMusicIcon
        val confirm = page.confirmMusicIcon
        assertEquals(listOf("Remove", "Confirm"), listOf(remove, confirm).map {
            assertTrue(it.visibility == android.view.View.VISIBLE && drawn(it)); "${it.contentDescription}"
        })
        assertTrue(remove.right <= confirm.left)

        // Confirm opens the trim panel on the song; its confirm hands the song back.
        confirm.performClick()
        val cut = page.bgmVoiceCutView
        waitFor({ "the trim panel on the song (state ${cut.musicInfo?.state})" }) {
            cut.takeIf { it.musicInfo?.state == 6 && it.audioCutView.visibility == android.view.View.VISIBLE }
        }
        cut.confirmButton.performClick()
        assertTrue(page.isFinishing)
        assertEquals("m1", shadowOf(page).resultIntent.getParcelableExtra<MusicInfo>("music_info")!!.musicId)
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun musicPageRemoveTakesTheChosenSongOff() {
        val page = musicPageOnTheChosenSong()
        // Remove takes the song off: its bar goes, and leaving hands the edit page no song.
        page.removeMusicIcon.performClick()
        assertEquals(android.view.View.GONE, page.musicInfoLayout.visibility)
        page.onBackPressed()
        assertTrue(page.isFinishing)
        assertEquals(null, shadowOf(page).resultIntent.getParcelableExtra<MusicInfo>("music_info"))
    }

    /** The front door's edit page on a host's video (what the platform's extractor finds in it: one H.264 track). */
    fun editPageOnAVideo(jobId: String): SSZMediaEditActivity {
        val video = mp4("clip.mp4", 4)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), ByteArray(0))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SSZMediaManager.getInstance().openMediaEditPageWithJobId(host, jobId, arrayListOf(SSZMediaEditData(video.path, true)))
        return Robolectric.buildActivity(SSZMediaEditActivity::class.java, startedFrom(host, SSZMediaEditActivity::class.java)).setup().get()
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun editPageShowsTheHostsMenusWithTheirIconsAndTitles() {
        val jobId = newJob()
        // The host's menus for a video: trim and music (reset is always offered).
        SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.editConfig.videoMenus = intArrayOf(2, 7)
        val edit = editPageOnAVideo(jobId)

        val shown = edit.mediaEditView.bottomBar.menuList.map { it.menuView }.filter { it.visibility == android.view.View.VISIBLE }
        assertEquals(listOf(app.ids.StringRes2.menu_reset, app.ids.StringRes2.menu_trim, mediares.MediaStrings.addMusicTitle).map { edit.getString(it) },
            shown.map { it.text.text.toString() })
        assertTrue(shown.all { it.icon.drawable != null })
        assertEquals(edit.getString(app.ids.StringRes2.nextStep), edit.mediaEditView.bottomBar.postTextView.text.toString())
    }

    /**
     * The page the edit page's [menu] starts on its video, made and started as the platform does; [resumed] too
     * where the test needs its player, which starts on resume (through the media engine's stand-in, [SargerasStandIn]).
     */
    fun <T : Activity> editorFromTheEditPage(menu: Class<*>, page: Class<T>, edit: SSZMediaEditActivity = editPageOnAVideo(newJob()),
            resumed: Boolean = false): T {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // What the platform's retriever reads of the clip (Robolectric's has no decoder): 4 s of 320x240.
        retrieverReads(edit.mediaEditView.currentEntity.path, 320, 240, 4000)
        // The cover the edit page's player snapshots on first play (a GL frame, not drawn on the JVM).
        edit.mediaEditView.currentEntity.coverPath = File(tmp.root, "cover.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.path
        val item = edit.mediaEditView.bottomBar.menuList.first { menu.isInstance(it) }
        item.onItemClick(item.menuView)
        val started = Robolectric.buildActivity(page, startedFrom(edit, page)).create().start()
        return (if (resumed) started.postCreate(null).resume().visible() else started).get()
    }

    /** What the platform's retriever reads of the video at [path], unrotated (Robolectric's retriever has no decoder). */
    fun retrieverReads(path: String, width: Int, height: Int, millis: Long) {
        for ((key, value) in mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "$width", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "$height",
                MediaMetadataRetriever.METADATA_KEY_DURATION to "$millis", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0")) {
            ShadowMediaMetadataRetriever.addMetadata(path, key, value)
        }
    }

    /** The editor page's top bar "done" (the edit page's editors show "done", not "next"). */
    private fun done(page: Activity, topBar: Int) = page.findViewById<MediaTrimTopView>(topBar).ivDone.performClick()

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun trimmerFromTheEditPageSavesItsTrim() {
        val trimmer = editorFromTheEditPage(TrimAction::class.java, SSZMediaTrimmerActivity::class.java)
        trimmer.mediaTrimView.mediaTrimTopView.ivDone.performClick()
        // "Done" with the trimmer's first choice: the edit page's video gets the trim, from its start.
        val trim = trimmer.mediaEditEntity.trimmerEntity!!.trimVideoParams
        assertEquals(trimmer.mediaEditEntity.path, trim.videoPath)
        assertEquals(0L, trim.chooseLeftTime)
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun magicEditorConfirmsBackToTheEditPage() {
        val magic = editorFromTheEditPage(MagicEffectMenu::class.java, SSZMagicEffectEditNewActivity::class.java)
        // The top bar's back and apply controls are drawn and say what they are.
        val top = magic.findViewById<MediaTrimTopView>(ViewIds.effect_top_view)
        assertEquals(listOf("Back", "Apply"), listOf(top.ivClose, top.ivDone).map { checkNotNull(it.drawable); "${it.contentDescription}" })
        done(magic, ViewIds.effect_top_view)
        assertTrue(magic.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(magic).resultCode)
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a phone: its timeline's thumb is decoded from the real image
    fun voiceOverPageSavesAndCloses() {
        val voiceOver = editorFromTheEditPage(VoiceOverAction::class.java, SSZMediaVoiceOverActivity::class.java)
        // Its record button is drawn at a tappable size, with another picture (Stop) while recording (selected).
        layOut(voiceOver)
        val record = recordButton(voiceOver)
        assertEquals("Record", "${record.contentDescription}")
        assertTrue(drawn(record))
        val idle = record.drawable.current
        record.isSelected = true
        assertTrue(idle !== record.drawable.current)
        record.isSelected = false
        // "Done" with nothing recorded: the page posts its (empty) voice-over list for the edit page and closes.
        done(voiceOver, ViewIds.voiceoverTrimTopView)
        assertTrue(voiceOver.isFinishing)
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun voiceOverPageRecordsFromItsRecordButton() {
        val voiceOver = editorFromTheEditPage(VoiceOverAction::class.java, SSZMediaVoiceOverActivity::class.java, resumed = true)
        val saved = LinkedBlockingQueue<VoiceOverResult>()
        val subscriber = object {
            @Subscribe
            fun onSaved(result: VoiceOverResult) = saved.add(result)
        }
        EventBus.getDefault().register(subscriber)
        layOut(voiceOver)
        shadowOf(Looper.getMainLooper()).idle()
        val record = recordButton(voiceOver)

        // A tap on Record starts the recorder and the video (the panel shows Stop); a tap 1 s later stops both.
        record.performClick()
        assertTrue(record.isSelected)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        record.performClick()
        assertTrue(!record.isSelected)

        // "Done" hands the page's voice-overs on: the one recorded, from 0 to 1 s, in its own file.
        done(voiceOver, ViewIds.voiceoverTrimTopView)
        EventBus.getDefault().unregister(subscriber)
        val segment = saved.single().voiceoverList.single()
        assertEquals(listOf(0L, 1000L), listOf(segment.startMillTime, segment.endMillTime))
        assertTrue(File(segment.path).exists())
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun voiceOverRecordingStartedRightAfterAStopKeepsRecording() {
        val recorder = voiceover.VoiceOverRecorder(org.robolectric.RuntimeEnvironment.getApplication()).apply { setJobId(newJob()) }
        assertTrue(recorder.startRecord(0L))
        // A stop and, at once, the next start; whatever the two leave for the background runs only after both.
        val background = app.concurrent.TaskExecutor2.executor
        val held = mutableListOf<Runnable>()
        app.concurrent.TaskExecutor2.executor = java.util.concurrent.Executor { held.add(it) }
        try {
            recorder.stopRecord(1000L)
            assertTrue(recorder.startRecord(1000L))
        } finally {
            app.concurrent.TaskExecutor2.executor = background
        }
        held.forEach { it.run() }
        // The second recording goes on: the page and the recorder both see it.
        assertEquals(listOf(true, true), listOf(recorder.isRecording(), recorder.isRecorderActive()))
        recorder.stopRecord(2000L)
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun voiceOverRecordedForTheSingleEditPageReachesItAndItsExport() {
        val jobId = newJob()
        val edit = editPageOnAVideo(jobId)
        val entity = edit.mediaEditView.currentEntity
        // A video whose own sound is used: the voice-over page offers to keep it (unticked).
        entity.isUseVideoSound = true
        // The voice-over page from the bottom bar, where a second is recorded from the start.
        fun recordedASecond() = editorFromTheEditPage(VoiceOverAction::class.java, SSZMediaVoiceOverActivity::class.java, edit, resumed = true).also {
            layOut(it)
            shadowOf(Looper.getMainLooper()).idle()
            recordButton(it).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            recordButton(it).performClick()
        }

        // Given up in the exit dialog ("Discard your changes?" OK): the edit page keeps the list the page opened with.
        recordedASecond().findViewById<MediaTrimTopView>(ViewIds.voiceoverTrimTopView).ivClose.performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(ViewIds.positiveButton).performClick()
        assertEquals(listOf(emptyList<Any>(), false), listOf(entity.voiceoverList, entity.isKeepVideoSound))

        // With the video's sound ticked to be kept, "Done": the edit page's video has the voice-over and keeps its sound.
        val voiceOver = recordedASecond()
        voiceOver.findViewById<android.widget.CheckBox>(com.dalveren.foody.driver.R.id.check_box).performClick()
        done(voiceOver, ViewIds.voiceoverTrimTopView)
        val recorded = entity.voiceoverList.single()
        assertEquals(listOf(0L, 1000L, true), listOf(recorded.startMillTime, recorded.endMillTime, entity.isKeepVideoSound))

        // Reopened, the page shows it on its timeline (the first quarter of the 4 s), with the sound kept.
        val again = editorFromTheEditPage(VoiceOverAction::class.java, SSZMediaVoiceOverActivity::class.java, edit, resumed = true)
        val shown = again.findViewById<com.dalveren.sz.sysalia.trim.MediaTrimHighlightView>(com.dalveren.foody.driver.R.id.voiceover_highlight_view).ranges
        assertEquals(listOf(0f to 0.25f, true), listOf(shown.single().let { it.first to it.second },
            again.findViewById<android.widget.CheckBox>(com.dalveren.foody.driver.R.id.check_box).isChecked))

        // "Next": the export's input is the page's video with its voice-over.
        edit.mediaEditView.bottomBar.postTextView.performClick()
        val exported = (CompressManager.getCompressModel(jobId).modelSource as List<*>).single() as MediaEditBottomBarEntity
        assertEquals(listOf(recorded), exported.voiceoverList)
    }

    @Test
    fun voiceOverFromBeforeTheTrimToTheVideoEndIsKeptInTheExportsVoiceTrack() {
        // A video trimmed to 1-4 s and a voice-over recorded over 0-4 s: the track is the voice from 1 s to the end.
        val voice = SSZMediaVoiceoverData(tmp.newFile("voice.aac").path, 0L, 4000L)
        val track = app.lowres.VoiceOverHelper.generateVoiceTrimmerInfos(listOf(voice), 1000L, 4000L, tmp.root.path)
        assertEquals(listOf(listOf(true, 1000L, 4000L)), track.map { listOf(it.isVoiceOver, it.startMillTime, it.endMillTime) })
    }

    @Test
    fun transitionExportsSubClipIsCoveredOverItsTimelineTimes() {
        // A sub clip at 1-3 s on the timeline, trimmed from its source up to 500 ms: its cover lasts 1-3 s.
        val export = app.export.ExportManager()
        val clip = app.export.ExportMediaConfig().setStartTimeMillis(1000L).setEndTimeMillis(3000L).setClipEndTimeMillis(500L)
        val renderer = export.createRenderer(tmp.newFile("video.mp4").path, 0L, 4000L, arrayListOf(), false, false,
            hashMapOf<engine.FrameProducer, app.export.ExportMediaConfig>(export.createBehavior("sticker") to clip))
        assertEquals(listOf(1_000_000L, 3_000_000L), renderer.coverUnits.single().let { listOf(it.startMicros, it.endMicros) })
    }

    @Test
    fun magicWhoseFrameSequenceCountIsNoNumberIsNotApplied() {
        // A frame-sequence magic whose attachment gives its frame count as a word: no decoder and no render info.
        val xml = tmp.newFile("magic.xml").apply {
            writeText("""<actions><action name="blendimages" attenment="frames,png,25,all" order="1"/></actions>""")
        }
        assertEquals(listOf(null, null), listOf(app.magic3.MagicAnalyzer.analyzePngMagic(xml.path), app.magic3.MagicAnalyzer.analyze(xml.path, null, 5)))
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun voiceOverUndoTakesBackARecordingOnThePageAndOnItReopened() {
        val edit = editPageOnAVideo(newJob())
        val entity = edit.mediaEditView.currentEntity
        fun voiceOver() = editorFromTheEditPage(VoiceOverAction::class.java, SSZMediaVoiceOverActivity::class.java, edit, resumed = true).also {
            layOut(it)
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun undo(page: Activity) = page.findViewById<android.view.View>(ViewIds.voiceoverToolPanel)
            .findViewById<android.view.View>(com.dalveren.foody.driver.R.id.cancel_button)
        fun shown(page: Activity) = page.findViewById<com.dalveren.sz.sysalia.trim.MediaTrimHighlightView>(
            com.dalveren.foody.driver.R.id.voiceover_highlight_view).ranges.map { it.first to it.second }
        // Record starts (the recorder of an earlier recording has stopped); a tap 1 s later stops it.
        fun recordASecond(page: Activity) {
            waitFor({ "the voice-over page's recording" }) { recordButton(page).apply { performClick() }.takeIf { it.isSelected } }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            recordButton(page).performClick()
        }

        // A second recorded from the start shows with Undo; Undo takes it back and hides itself, and the next recording
        // takes its place: "Done" hands the edit page that one alone.
        val page = voiceOver()
        recordASecond(page)
        assertEquals(listOf(listOf(0f to 0.25f), true), listOf(shown(page), undo(page).isShown))
        undo(page).performClick()
        assertEquals(listOf(emptyList<Any>(), false), listOf(shown(page), undo(page).isShown))
        recordASecond(page)
        done(page, ViewIds.voiceoverTrimTopView)
        assertEquals(listOf(0L, 1000L), entity.voiceoverList.single().let { listOf(it.startMillTime, it.endMillTime) })

        // Reopened, the page shows it with Undo, which takes it back there too: "Done" leaves the edit page none.
        val again = voiceOver()
        assertEquals(listOf(listOf(0f to 0.25f), true), listOf(shown(again), undo(again).isShown))
        undo(again).performClick()
        assertEquals(listOf(emptyList<Any>(), false), listOf(shown(again), undo(again).isShown))
        done(again, ViewIds.voiceoverTrimTopView)
        assertEquals(emptyList<Any>(), entity.voiceoverList)
    }

    /** The device is online (Robolectric's default network has no internet capability). */
    fun online() {
        val connectivity = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class, MediaCaptureAndDraftsTest.ShadowTemplateEngine::class])
    fun transitionPageListsTheServersTransitionsAndATapDownloadsAndSelectsOne() {
        online()
        val page = editorFromTheEditPage(TransitionEffectMenu::class.java, SSZTransitionEffectsActivity::class.java)
        val list = page.effectsView.recyclerView
        waitFor({ "the server's transitions" }) {
            layOut(page)
            list.takeIf { it.childCount == 3 }
        }
        assertEquals(listOf("Fade", "Slide", "Zoom"), page.effectsView.adapter.dataList.map { it.name })
        assertTrue("the list on the screen", list.getGlobalVisibleRect(android.graphics.Rect()))

        // A tap on Slide downloads it (its animation lasts half a second); the next tap selects it for the video.
        list.getChildAt(1).performClick()
        val slide = waitFor({ "Slide downloaded" }) { page.effectsView.adapter.dataList[1].takeIf { it.state == 4 } }
        assertEquals(500L, slide.transitionEffectModel.effectTime)
        list.getChildAt(1).performClick()
        waitFor({ "Slide on the video" }) { page.effectList.singleOrNull { it.effectId == "t2" } }

        // Undo shows and takes Slide back off the video.
        layOut(page)
        val undo = page.undoButton
        assertTrue(undo.visibility == android.view.View.VISIBLE && drawn(undo))
        undo.performClick()
        assertTrue(page.effectList.isEmpty())
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun transitionPageSavesItsEffects() {
        val transition = editorFromTheEditPage(TransitionEffectMenu::class.java, SSZTransitionEffectsActivity::class.java)
        // "Save" with no transition chosen: the page hands its (empty) list on and closes.
        done(transition, com.dalveren.foody.driver.R.id.top_control_view)
        assertTrue(transition.isFinishing)
    }

    @Test
    @Config(shadows = [ShadowRingByteBuffer::class])
    fun musicChosenForTheSingleEditPageReachesIt() {
        val audio = serveSong()
        val edit = editPageOnAVideo(newJob())
        val layer = edit.mediaEditView.manager.currentLayer!!

        // The music menu shows the music panel; the panel's first item opens the music library page.
        edit.mediaEditView.bottomBar.menuList.first { it is MusicMenu }.menuView.performClick()
        layer.musicEditor.musicPanel.musicLibPanel.handleTurnToLibPage()
        val page = Robolectric.buildActivity(SSZMusicChooseActivity::class.java,
            startedFrom(edit, SSZMusicChooseActivity::class.java)).setup().get()
        trimAndConfirmTheSong(page)

        // No multiple-video edit, so no result: the edit page's video now has the downloaded song, and its panel shows again.
        val music = layer.entity.musicInfo!!
        assertEquals("m1", music.musicId)
        assertTrue(audio.contentEquals(File(music.musicPath).readBytes()))
        waitFor({ "the music panel shown again" }) { layer.musicEditor.takeIf { it.isMusicPanelVisible } }
    }

    @Test
    fun templateListLoadsFromTheServerIntoTheTemplatesPage() {
        val jobId = newJob()
        for (id in listOf("t1", "t2")) {
            MediaRoutes.addTemplate(server, JsonObject().apply {
                addProperty("templateId", id)
                addProperty("templateName", "Template $id")
            })
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The capture tabs page hands the templates page its checked config.
        val config = SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.apply { checkParams() }
        val page = TemplatesFragment.newInstance(config)

        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        waitFor({ "the template list" }) { page.templateCount.takeIf { it > 0 } }
        assertEquals(listOf("t1", "t2"), page.templates.map { it.templateId })
    }

    @Test
    fun frontDoorOpensTheEditPageWithTheHostsMedia() {
        val jobId = newJob()
        val photo = tmp.newFile("photo.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        SSZMediaManager.getInstance().openMediaEditPageWithJobId(host, jobId, arrayListOf(SSZMediaEditData(photo.path, false)))

        val opened = generateSequence { shadowOf(host).nextStartedActivity }
            .first { it.component?.className == SSZMediaEditActivity::class.java.name }
        val params = opened.getSerializableExtra("pick_story") as EditMediaParams
        assertEquals(listOf(photo.path), params.mediaArrayList.map { it.path })
    }

    @Test
    fun frontDoorOpensTheAlbum() {
        val jobId = newJob()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        SSZMediaManager.getInstance().openMediaWithJobId(host, jobId)

        // The app's own start may have opened its splash meanwhile: look for the SDK's page.
        val intent = generateSequence { shadowOf(host).nextStartedActivity }
            .first { it.component?.className == SSZMediaActivity::class.java.name }
        val media = Robolectric.buildActivity(SSZMediaActivity::class.java, intent).setup().get()
        val album = waitFor({ "the album page" }) {
            media.supportFragmentManager.fragments.firstOrNull { it is SSZNewMediaFragment && it.isResumed }
        }
        assertEquals(jobId, album.requireArguments().getParcelable<SSZMediaGlobalConfig>("media_sdk_param")!!.jobId)
    }
    /** A small mp4 whose sound track holds `frames` AAC frames (ADTS: LC, 44.1 kHz, stereo). */
    private fun mp4(name: String, frames: Int): File {
        val adts = ByteArrayOutputStream()
        val length = 7 + 16
        repeat(frames) {
            adts.write(byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, (0x80 or (length shr 11)).toByte(),
                ((length shr 3) and 0xFF).toByte(), (((length and 7) shl 5) or 0x1F).toByte(), 0xFC.toByte()))
            adts.write(ByteArray(16))
        }
        val movie = Movie().apply { addTrack(AACTrackImpl(MemoryDataSourceImpl(adts.toByteArray()))) }
        return tmp.newFile(name).apply { outputStream().channel.use { DefaultMp4Builder().build(movie).writeContainer(it) } }
    }

    @Test
    fun frontDoorOpensTheCoverPageOnTheHostsVideo() {
        val jobId = newJob()
        val video = mp4("clip.mp4", 4)
        retrieverReads(video.path, 320, 240, 2000)
        val heard = LinkedBlockingQueue<String>()
        val cover = SSZMECustomVideoCoverConfig.ConfigReader().setVideoPath("file://" + video.path).setJobId(jobId)
            .setCurrentTimeMillis(500).setCompressedCoverLocalPath(File(tmp.root, "cover.jpg").path)
            .setCallback(object : app.cover.FrameListener {
                override fun onFrameReady(timestamp: Long, frame: Bitmap?) { heard.add("frame $timestamp") }
                override fun onError(message: String?) { heard.add("error $message") }
                override fun onCoverCompressed(coverPath: String?) { heard.add("cover $coverPath") }
            }).build()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        SSZMediaManager.getInstance().openChooseCoverWithJobId(host, cover)

        val page = Robolectric.buildActivity(SSZMediaChooseCoverActivity::class.java,
            startedFrom(host, SSZMediaChooseCoverActivity::class.java)).setup().get()
        assertTrue(!page.isFinishing)
        // The chosen frame and the strip's 11 key frames are asked of the engine's preview surface
        // (the native engine draws them: on the JVM they stay queued, and the strip stays empty).
        val surface = page.findViewById<SSZStaticSurfaceView>(com.dalveren.foody.driver.R.id.preview_surface)
        assertEquals(12, surface.pendingTasks.size)
        // With no frame chosen, "save" closes the page and hands the host nothing.
        page.findViewById<android.view.View>(com.dalveren.foody.driver.R.id.tv_save).performClick()
        assertTrue(page.isFinishing)
        assertEquals(null, heard.poll())
    }

    @Test
    fun editedVideoIsCompressedForTheHost() {
        val jobId = newJob()
        // The edit page has run: the job's config is checked (export defaults).
        SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.checkParams()
        val video = clipTheRetrieverReads()
        // Its first frame: not one solid colour, so the cover search takes it.
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply {
            eraseColor(android.graphics.Color.BLUE)
            for (x in 0 until 16) for (y in 0 until 24) setPixel(x, y, android.graphics.Color.RED)
        })
        val heard = LinkedBlockingQueue<Pair<SSZMediaResultFile, Int>>()
        // The host's observer: only the compress result is of interest here.
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSZMediaCallBack::class.java)) { _, method, args ->
            if (method.name == "mediaDidCompleteCompress") heard.add(args[1] as SSZMediaResultFile to args[2] as Int)
            when (method.returnType) { Boolean::class.javaPrimitiveType -> false; Int::class.javaPrimitiveType -> 0; else -> null }
        } as SSZMediaCallBack
        SSZMediaManager.getInstance().registerObserver(jobId, host)
        // The edit page's "next": its entity becomes the job's compress data, and the host starts the compress.
        val entity = MediaEditBottomBarEntity().apply { path = video.path; pictureType = "video/mp4"; setJobId(jobId) }
        CompressManager.putCompressData(jobId, SSZMediaCompressModel(0, listOf(entity)))

        SSZMediaManager.getInstance().startCompressTask(jobId)

        val (file, code) = waitFor({ "the compress result" }) { heard.poll() }
        assertEquals(0, code)
        // The clip needed no re-encoding: its samples were copied into a new mp4 with the SDK's notice.
        val output = file.compressedUri.removePrefix("file://")
        assertEquals(12, MovieCreator.build(output).tracks.single().samples.size)
        val notice = ByteArrayOutputStream().also {
            Path.getPath<Box>(IsoFile(output), "moov/udta/cprt").getBox(java.nio.channels.Channels.newChannel(it))
        }
        assertTrue(notice.toString(Charsets.ISO_8859_1.name()).contains("Passthrough"))
        assertTrue(File(file.compressedVideoCoverUri.removePrefix("file://")).length() > 0)
        assertEquals(video.path, file.originalPath)
    }

    @Test
    fun aCompressionThatWaitedPastItsMinuteForAPermitGivesNoneBack() {
        // Two compressions hold both permits for longer than the minute a third one waits for one.
        val permits = ReflectionHelpers.getStaticField<java.util.concurrent.Semaphore>(
            com.dalveren.sz.sysalia.ui.uti.compress.video.CompressVideoTask::class.java, "sem").apply { acquire(2) }
        val jobId = newJob()
        SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.checkParams()
        val video = clipTheRetrieverReads()
        val codes = LinkedBlockingQueue<Int>()
        val entity = MediaEditBottomBarEntity().apply { path = video.path; pictureType = "video/mp4"; setJobId(jobId) }
        SSZMediaManager.getInstance().registerObserver(jobId, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SSZMediaCallBack::class.java)) { _, method, args ->
            if (method.name == "mediaDidCompleteCompress") codes.add(args[2] as Int)
            when (method.returnType) { Boolean::class.javaPrimitiveType -> false; Int::class.javaPrimitiveType -> 0; else -> null }
        } as SSZMediaCallBack)

        // The third compresses once its minute is up, without a permit.
        SSZMediaManager.getInstance().startCompressTask(jobId, listOf(entity))
        waitFor({ "the compress result" }) { codes.poll() }
        // When the two end, their two permits are free again, and no third one.
        permits.release(2)
        assertEquals(2, permits.availablePermits())
    }

    /** A 12-frame clip and what the platform's retriever reads of it (Robolectric's retriever has no decoder). */
    private fun clipTheRetrieverReads() = mp4("clip.mp4", 12).also { video ->
        for ((key, value) in mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "320",
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "240", MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to "yes",
                MediaMetadataRetriever.METADATA_KEY_DURATION to "1000", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0",
                MediaMetadataRetriever.METADATA_KEY_BITRATE to "400000", MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT to "30")) {
            ShadowMediaMetadataRetriever.addMetadata(video.path, key, value)
        }
    }

    /** The device's media store as the album reads it: each query answers these rows in the asked columns. */
    class DeviceMedia : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection ?: arrayOf("_id")).apply { for (row in rows) addRow(columnNames.map { row[it] }) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            val rows = mutableListOf<Map<String, Any?>>()
        }
    }

    /** Shows the album of the job with [row] as the device's only media, and taps it in the album's grid. */
    fun tapInTheAlbum(jobId: String, row: Map<String, Any?>): SSZMediaActivity {
        DeviceMedia.rows.apply { clear(); add(row + mapOf("_id" to 1L, "bucket_id" to 7L, "bucket_display_name" to "Camera")) }
        Robolectric.setupContentProvider(DeviceMedia::class.java, "media")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SSZMediaManager.getInstance().openMediaWithJobId(host, jobId)
        val intent = generateSequence { shadowOf(host).nextStartedActivity }
            .first { it.component?.className == SSZMediaActivity::class.java.name }
        val media = Robolectric.buildActivity(SSZMediaActivity::class.java, intent).setup().get()
        val cell = waitFor({ "the album's media" }) {
            val grid = media.supportFragmentManager.fragments.filterIsInstance<SSZNewMediaFragment>().firstOrNull()
                ?.albumFragment?.galleryView?.recyclerView ?: return@waitFor null
            grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 480, 800)
            // The grid's first rows may be headers: the first media cell is tapped.
            (0 until grid.childCount).firstNotNullOfOrNull {
                grid.getChildViewHolder(grid.getChildAt(it)) as? app.gallery.ui.MediaGridAdapter.MediaViewHolder
            }
        }
        cell.rootView.performClick()
        return media
    }

    fun startedFrom(activity: Activity, page: Class<*>): Intent = waitFor({ page.simpleName }) {
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == page.name }
    }

    @Test
    fun albumPickOpensTheEditPage() {
        val jobId = newJob()
        val photo = tmp.newFile("photo.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.apply { checkParams() }.albumConfig.apply { mediaType = 1; maxCount = 1 }

        // The user taps the first photo of the album's grid.
        val media = tapInTheAlbum(jobId, mapOf("_data" to photo.path, "_display_name" to photo.name, "mime_type" to "image/png",
            "width" to 8, "height" to 8, "_size" to photo.length(), "duration" to 0L, "media_type" to 1))

        val params = startedFrom(media, SSZMediaEditActivity::class.java).getSerializableExtra("pick_story") as EditMediaParams
        assertEquals(listOf(photo.path), params.mediaArrayList.map { it.path })
    }

    @Test
    fun albumBottomBarListsTheFirstMediaAddedToIt() {
        val config = SSZMediaManager.getInstance().getJob(newJob())!!.globalConfig.apply { checkParams() }
        val bar = app.media.template.MediaEditBottomBarView(Robolectric.buildActivity(Activity::class.java).setup().get())

        bar.addMedia(com.dalveren.sz.sysalia.media.SSZLocalMedia("/sdcard/a.png", "image/png"), config)
        assertEquals(android.view.View.VISIBLE, bar.listLayout.visibility)
        assertEquals(android.view.View.GONE, bar.emptyLayout.visibility)
    }

    @Test
    fun albumVideoOverTheLimitIsTrimmedBeforeTheEditPage() {
        val jobId = newJob()
        val video = mp4("long.mp4", 4)
        // What the platform's extractor finds in the clip (Robolectric's has no demuxer): one H.264 track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), ByteArray(0))
        val config = SSZMediaManager.getInstance().getJob(jobId)!!.globalConfig.apply { checkParams() }
        config.albumConfig.apply {
            mediaType = 2; maxCount = 1; minDuration = 3_000; maxDuration = 60_000; setSupportTrim(true)
        }
        // A 90 s video: over the album's 60 s, so the tap opens the trimmer.
        val media = tapInTheAlbum(jobId, mapOf("_data" to video.path, "_display_name" to video.name, "mime_type" to "video/mp4",
            "width" to 320, "height" to 240, "_size" to video.length(), "duration" to 90_000L, "media_type" to 3))
        // The trimmer page is made but not resumed: its player plays through the native engine, which the JVM lacks.
        val trimmer = Robolectric.buildActivity(SSZMediaTrimmerActivity::class.java,
            startedFrom(media, SSZMediaTrimmerActivity::class.java)).create().start().get()

        // "Next" with the trimmer's first choice: the edit page gets the video cut to the album's limit.
        trimmer.mediaTrimView.mediaTrimTopView.tvNext.performClick()

        val params = startedFrom(trimmer, SSZMediaEditActivity::class.java).getSerializableExtra("pick_story") as EditMediaParams
        val clip = params.mediaArrayList.single()
        assertEquals(video.path, clip.path)
        val range = clip.trimmerEntity.trimVideoParams
        assertEquals(0L to 60_000L, range.chooseLeftTime to range.chooseRightTime)
        assertEquals("media_edit_with_trim", params.fromSource)
    }
}
