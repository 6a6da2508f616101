package com.dalveren.react.host

import android.Manifest
import app.AppContextHolder
import app.react2.ShopeeReactPackage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class PermissionModuleTest {
    @Test
    fun gaAppPermissionReportsTheAppsPermissions() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app) // as the app's BaseApplication does at start
        val host = ReactJsHost(app, listOf(ShopeeReactPackage()))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        val answer = host.call("GAAppPermission", "checkAppPermission", 1, """{"permissionList":["camera","microphone","flashlight"]}""")

        // camera granted (0), microphone denied (1), an unknown name (2); no prompt was tapped (0).
        assertEquals(
            """{"error":0,"data":{"resultList":[true,false,false],"authorizationStatuses":[0,1,2],"popupTapAction":0}}""",
            answer.resolved,
        )
        assertEquals("""{"error":1,"errorMessage":"permissionList must not be null or empty"}""",
            host.call("GAAppPermission", "checkAppPermission", 1, "{}").resolved)
    }
}
