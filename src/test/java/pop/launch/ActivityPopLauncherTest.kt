package pop.launch

import app.AppContextHolder
import app.plugin2.DialogPlugin
import app.plugin2.PopConfigProvider
import app.pop.provider.ActionSheetDialogPopProvider
import app.servicelocator.ServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.android.dorrovik.config.PopConfig
import com.dalveren.foody.driver.dorrovik.activity.PopActivity
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialog2
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import android.os.Looper
import android.view.ViewGroup
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pop.Pop
import pop.PopConfigRegistry
import popup.PopupConfig

/**
 * An action sheet shown as a caller shows one (ChatUtils.showActionSheet): ActivityPopLauncher hands the pop
 * to the pop manager, which starts PopActivity; the activity builds the sheet through the registered plugin,
 * and the item the driver taps comes back to the caller's click callback.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityPopLauncherTest {

    @Test
    fun chosenItemComesBackToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val dorroVik = ServiceLoader.getService(IDorroVik::class.java)!!
        dorroVik.init(object : PopConfigProvider {
            override val popConfigs: Map<String, PopConfig?> = PopConfigRegistry.loadConfigs().associateBy { it.popName }
            override val popBuilders: List<DialogPlugin> = listOf(ActionSheetDialogPopProvider())
        })

        val results = mutableListOf<Pair<Int, JsonObject?>>()
        val sheet = ActionSheetDialogInfo(arrayListOf(ActionSheetItem(title = "Call shop"), ActionSheetItem(title = "Call customer")))
        ActivityPopLauncher().show(PopupConfig("ActionSheetDialog", sheet, null, false, { _: Pop, which: Int, data: JsonObject? ->
            results += which to data
        }))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(PopActivity::class.java.name, started.component?.className)
        Robolectric.buildActivity(PopActivity::class.java, started).setup()

        val dialog = ShadowDialog.getLatestDialog() as ActionSheetDialog2
        val root = dialog.findViewById<ViewGroup>(com.dalveren.foody.driver.my.R.id.dialog_root)
        // The driver reads the sheet before tapping (its items ignore taps in their first 600 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        root.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, results.size)
        assertEquals(-1, results[0].first)
        assertEquals("Call customer", results[0].second?.get("title")?.asString)
        assertNull(dorroVik.currentPop())
    }
}
