package pop.launch

import android.os.Looper
import app.AppContextHolder
import app.parcel.SimpleParcel
import app.plugin2.DialogPlugin
import app.plugin2.PopConfigProvider
import app.servicelocator.ServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.android.dorrovik.config.PopConfig
import com.dalveren.foody.driver.dorrovik.activity.PopActivity
import com.dalveren.foody.driver.dorrovik.popactivity.popview.trainning.GuidanceDialog
import com.dalveren.foody.driver.my.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pop.PopConfigRegistry
import app.pop.provider.ContinuousAssignmentGuidancePopProvider
import popup.PopupConfig

/**
 * The continuous-assignment guidance as AppDialogs shows it ("CAOrderGuidance" with an empty
 * SimpleParcel): the pop manager starts PopActivity, the guidance provider's pop shows its bottom
 * dialog, and "got it" closes the dialog and the pop.
 */
@RunWith(RobolectricTestRunner::class)
class GuidancePopTest {

    @Test
    fun gotItClosesTheGuidanceAndItsPop() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val popManager = ServiceLoader.getService(IDorroVik::class.java)!!
        popManager.init(object : PopConfigProvider {
            override val popConfigs: Map<String, PopConfig?> = PopConfigRegistry.loadConfigs().associateBy { it.popName }
            override val popBuilders: List<DialogPlugin> = listOf(ContinuousAssignmentGuidancePopProvider())
        })

        ActivityPopLauncher().show(PopupConfig("CAOrderGuidance", SimpleParcel(), forceShow = false))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PopActivity::class.java.name, started.component?.className)
        Robolectric.buildActivity(PopActivity::class.java, started).setup()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is GuidanceDialog && dialog.isShowing)

        dialog.findViewById<android.view.View>(R.id.btn_got_it).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        assertNull(popManager.currentPop())
    }
}
