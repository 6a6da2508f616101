package renreren.launcher

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import app.media8.BaseRequest
import app.media8.PaymentRequest
import com.renreren.sdk.v2.activity.RenreRenInstallationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The RenreRen payment launcher: the payment app's signature check stays in force. */
@RunWith(RobolectricTestRunner::class)
class RenreRenLauncherTest {

    @Test
    fun aPaymentAppWithAnUnknownSignatureIsRefusedAndWithoutTheAppItsInstallPageOpens() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // not installed: the launcher opens its installation page for that case
        RenreRenLauncher.launchGateway(activity, PaymentRequest(reference = "top-up-1"))
        val install = started(activity).single { it.component?.className == RenreRenInstallationActivity::class.java.name }
        assertEquals(4097, (install.getSerializableExtra("key_request_data") as BaseRequest).maxLength)

        // installed, but signed with a key that isn't the payment app's: refused, nothing opens
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.beeasy.toppay"
            versionCode = 300
            signatures = arrayOf(Signature("cafebabe"))
            applicationInfo = ApplicationInfo().apply { packageName = "com.beeasy.toppay" }
        })
        assertEquals(6, RenreRenLauncher.findRenreRenApp(activity, true).second)
        RenreRenLauncher.launchGateway(activity, PaymentRequest(reference = "top-up-2"))
        assertTrue(started(activity).none { it.component?.className?.startsWith("com.renreren.") == true })
    }

    // every page started so far (the booted app may start its own)
    private fun started(activity: Activity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }.toList()
}
