package com.dalveren.foody.driver.login.business

import app.AppContextHolder
import app.cronet.queue.HttpConfig
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import backend.DriverServer
import backend.LoginRoutes
import com.dalveren.android.network.service.INetworkService
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** After a tob-token login the offline token is fetched once from the server stand-in and kept. */
@RunWith(RobolectricTestRunner::class)
class OfflineTokenHelperTest {

    private val server = LoginRoutes.install(DriverServer().start())

    @After
    fun stop() = server.close()

    @Test
    fun theOfflineTokenIsFetchedWithTheTobTokenAndKept() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.mockUrl = server.url()
        ServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        OfflineTokenHelper.clearOfflineToken()

        assertEquals(OfflineTokenHelper.ErrCode.OK.value, OfflineTokenHelper.fetchOfflineToken("tob-1"))
        assertEquals(OfflineTokenHelper.ErrCode.OK.value, OfflineTokenHelper.fetchOfflineToken("tob-1"))

        val issued = server.requests.filter { it.path == "/api/driver/get_offline_token" }
        assertEquals(1, issued.size)
        assertEquals("tob-1", issued[0].header("x-shopee-tob-token"))
        @Suppress("UNCHECKED_CAST")
        val offlineToken = (server.state[LoginRoutes.OFFLINE_TOKENS] as Map<String, String>)["tob-1"]
        assertEquals("SPC-B-OFT" to offlineToken, OfflineTokenHelper.getOfflineTokenPair())
    }
}
