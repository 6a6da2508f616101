package com.dalveren.foody.driver.login.clientstate.protocol

import action2.TestCoreLink
import action2.TestCoreLink.waitFor
import action2.AppRuntime
import action2.ProcessorRegistry
import app.AppContextHolder
import app.api.ApiResult
import app.tcp.GetMinAppProcessor
import backend.DriverServer
import callback2.MessageCallback
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Login's client stats reach the core server stand-in as a long command carrying the device facts. */
@RunWith(RobolectricTestRunner::class)
class ClientStatsCommandTest {

    private val server = DriverServer().start()

    @After
    fun stop() {
        AppRuntime.disconnect()
        server.close()
    }

    @Test
    fun clientStatsAreSentWithTheLastClientIdAndTheDeviceFacts() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ProcessorRegistry.registerAll(listOf(GetMinAppProcessor()))
        TestCoreLink.setup(app, server)
        AppRuntime.start()
        waitFor { AppRuntime.isCoreServerConnected() }

        val stats = ClientStats(
            device_id = "device-1", p_token_type = "android_gcm", p_app_version = 170, p_token = "push-1",
            app_param = null, push_enabled = true, bdid = "device-1", is_allow_tracking = true, sp_param = null,
            lng = 106.7f, lat = 10.8f, session_mode = 0, tp_family = 4, device_vendor = "2201",
            device_version = "android 15", country = "vi", build_param = null, report_channel = null,
            report_id = null, package_param = null, network_type = 1, react_bundle_ver = 0, os_type = "android",
            app_package = app.packageName, isConnect = true, network_name = "WIFI", sps_fp = "",
        )
        val command = ClientStatsCommand("client-0", stats)
        command.send(object : MessageCallback<ClientStatsResponse> {
            override fun onResponse(response: ClientStatsResponse) {}
            override fun onError(apiResult: ApiResult?) {}
        })

        // A long command: the core-server-ext service and the real command ride in the header.
        fun isClientStats(f: backend.CoreServerTcp.Frame) =
            f.header.extended_service == true && f.header.cmd == CommandExt.CMD_CLIENT_STATS.value
        waitFor { server.core.received.any(::isClientStats) }
        val frame = server.core.received.first(::isClientStats)
        assertEquals(ServerID.CORE_SERVER_EXT.value, frame.header.service_id)
        val request = AppRuntime.wire().parseFrom(frame.body, ClientStatsRequest::class.java)
        assertEquals(command.session.buildKey(), request.requestid)
        assertEquals("client-0", request.clientid)
        assertEquals("device-1", request.device_info.device_id)
        assertEquals(106.7f, request.device_info.lng!!, 0f)
        assertEquals(true, request.device_info.push_enabled)
    }
}
