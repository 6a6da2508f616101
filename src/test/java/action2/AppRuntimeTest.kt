package action2

import action2.TestCoreLink.connect
import action2.TestCoreLink.waitFor
import app.AppContextHolder
import app.device4.DeviceRegistration
import app.tcp.GetMinAppProcessor
import app.tcp.RegisterDeviceResponseHandler
import com.dalveren.protocol.action.RegisterDevice
import processor.ProcessorRouter
import backend.DriverServer
import com.tencent.mmkv.MMKV
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.GetMinAppversion
import com.dalveren.protocol.action.Notification
import com.dalveren.protocol.coreserver.protocol.MessageHeader
import com.dalveren.protocol.coreserver.protocol.MessageType
import app.network.logging.CommandPacket
import app.network.logging.PacketReader
import notification3.NotificationHandler
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList

/** The core-server link against the server stand-in's TCP endpoint: the first request, a notification, a device registration. */
@RunWith(RobolectricTestRunner::class)
class AppRuntimeTest {

    private val server = DriverServer().start()

    @After
    fun stop() {
        AppRuntime.disconnect()
        server.close()
    }

    @Test
    fun connectsSendsMinVersionRequestAndHandsNotificationsToTheListener() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val received = CopyOnWriteArrayList<Notification>()
        val handler = NotificationHandler()
        handler.listener = object : NotificationHandler.Listener {
            override fun onNotification(notification: Notification) {
                received.add(notification)
            }
        }
        ProcessorRegistry.registerAll(listOf(GetMinAppProcessor(), handler))
        connect(RuntimeEnvironment.getApplication(), server)

        val first = server.core.received[0]
        assertEquals(Command.CMD_GET_MIN_APPVERSION.value, first.header.cmd)
        assertEquals("vn", first.header.country_id)
        val minVersion = AppRuntime.wire().parseFrom(first.body, GetMinAppversion::class.java)
        assertEquals("VN", minVersion.country)

        assertEquals(1, server.core.notify(105, "force_logout", "{\"reason\":1}"))
        waitFor { received.isNotEmpty() }
        assertEquals(105, received[0].noticode)
        assertEquals("force_logout", received[0].task_name)
        assertEquals("{\"reason\":1}", received[0].custom_data)
    }

    @Test
    fun deviceRegistrationReachesTheServerAndItsReplyEndsTheRequest() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        ProcessorRegistry.registerAll(listOf(GetMinAppProcessor(), RegisterDeviceResponseHandler()))
        connect(RuntimeEnvironment.getApplication(), server)

        val registration = DeviceRegistration()
        registration.setDeviceInfo("device-1", "token-1", "android", "vn", 7390)
        waitFor { server.core.received.any { it.header.cmd == Command.CMD_REGISTER_DEVICE.value } }
        val frame = server.core.received.first { it.header.cmd == Command.CMD_REGISTER_DEVICE.value }
        val request = AppRuntime.wire().parseFrom(frame.body, RegisterDevice::class.java)
        assertEquals("VN", request.device.country)
        assertEquals("device-1", request.device.deviceid.utf8())
        assertEquals(registration.session.buildKey(), request.requestid)
        waitFor { !ProcessorRouter.getInstance().isPending(request.requestid) }
    }

    @Test
    fun theLinkIsConnectedAgainAfterTheServerDropsIt() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        ProcessorRegistry.registerAll(listOf(GetMinAppProcessor()))
        connect(RuntimeEnvironment.getApplication(), server)
        val requests = server.core.received.size

        server.core.dropConnections()
        waitFor { !AppRuntime.isCoreServerConnected() }
        // RetryPolicy's first wait with a network is 1 s; the new connection sends its first request again.
        waitFor { AppRuntime.isCoreServerConnected() && server.core.openConnections() == 1 && server.core.received.size > requests }
        assertEquals(Command.CMD_GET_MIN_APPVERSION.value, server.core.received.last().header.cmd)
    }

    @Test
    fun anExtendedFrameWithAnEmptyBodyIsReadWithItsServiceAndCommand() {
        // service 2, message 13, as the chat service's frames, with an empty message as the body
        val header = MessageHeader.Builder().extended_service(true).service_id(2).cmd(13)
            .message_type(MessageType.MESSAGE_TYPE_NOTIFICATION.value).build().toByteArray()
        val frame = ByteArrayOutputStream()
        val le = { v: Int -> frame.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte())) }
        le(1 + 4 + header.size + 4)
        frame.write(188) // the frame's command byte
        le(header.size)
        frame.write(header)
        le(0)
        val reader = PacketReader()
        reader.setInputStream(ByteArrayInputStream(frame.toByteArray()))

        val packet = reader.read() as CommandPacket
        assertEquals(Command.CMD_LONG_CMD.value, packet.orgPacket.command)
        assertArrayEquals(byteArrayOf(2, 13), packet.orgPacket.data)
    }
}
