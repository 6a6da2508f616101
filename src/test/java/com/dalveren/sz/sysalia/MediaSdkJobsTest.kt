package com.dalveren.sz.sysalia

import app.capture.marker.MediaLibraryClient
import app.loader.MusicLibraryLoader
import app.support2.GlobalConfig
import backend.DriverServer
import backend.MediaRoutes
import callback.ResultCallback
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.config.SSZMediaMusicListResponseModel
import com.google.gson.JsonObject
import feature.flags.FeatureChecker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import runtime.AppRuntimeConfig
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The media editor SDK's jobs as a host app drives them: a job made at the front door
 * (SSZMediaManager) whose music and template providers are answered by the driver server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSdkJobsTest {
    private val server = MediaRoutes.install(DriverServer().start())

    @Before
    fun host() {
        // What a host app sets up before its first job: the SDK's context, its switches and its backend.
        SysaLiaSupportLibrary.init(RuntimeEnvironment.getApplication())
        AppRuntimeConfig.getInstance().featureChecker = object : FeatureChecker {
            override fun isFeatureEnabled(featureName: String) = true
        }
        GlobalConfig.mockUrl = server.url()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun newJob(): String {
        val manager = SSZMediaManager.getInstance()
        val jobId = manager.createMediaJob(SSZMediaGlobalConfig())
        val library = MediaLibraryClient()
        manager.getJob(jobId)!!.musicLibProvider = library
        manager.getJob(jobId)!!.templateProvider = library
        return jobId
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

        MusicLibraryLoader.loadMusicList(jobId, "7", 1, 2, object : ResultCallback {
            override fun onSuccess(data: Any?, source: String?) {
                results.add(data)
            }

            override fun onError(code: Int, message: String?) {
                results.add("$code $message")
            }
        })

        val page = results.poll(10, TimeUnit.SECONDS) as SSZMediaMusicListResponseModel
        assertEquals(listOf("m1", "m2"), page.musicList.map { it.musicId })
        assertEquals(3, page.total)
        assertTrue(page.isHasMore)
    }

}
