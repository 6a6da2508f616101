package pop.launch

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.Parcelable
import android.view.ViewGroup
import app.AppContextHolder
import app.plugin2.DialogPlugin
import app.plugin2.PopConfigProvider
import app.pop.provider.ActionSheetDialogPopProvider
import app.pop.provider.OrderListDialogPopProvider
import app.servicelocator.ServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.android.dorrovik.config.PopConfig
import com.dalveren.foody.driver.dorrovik.activity.PopActivity
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialogInfo
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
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
import java.time.Duration

/**
 * Pops shown as their callers show them (ChatUtils' action sheet, ChatOrderInfoView's order list):
 * ActivityPopLauncher hands the pop to the pop manager, which starts PopActivity; the activity builds the
 * pop view through the plugin registered for the pop's data, and the item the driver taps comes back to the
 * caller's click callback.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityPopLauncherTest {

    private lateinit var popManager: IDorroVik

    @Before
    fun startPopManager() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        popManager = ServiceLoader.getService(IDorroVik::class.java)!!
        popManager.init(object : PopConfigProvider {
            override val popConfigs: Map<String, PopConfig?> = PopConfigRegistry.loadConfigs().associateBy { it.popName }
            override val popBuilders: List<DialogPlugin> = listOf(ActionSheetDialogPopProvider(), OrderListDialogPopProvider())
        })
    }

    /** Shows the pop, lets the driver tap row [row] of its list, and returns what reached the caller. */
    private fun showAndTap(popName: String, data: Parcelable, row: Int): List<Pair<Int, JsonObject?>> {
        val results = mutableListOf<Pair<Int, JsonObject?>>()
        ActivityPopLauncher().show(PopupConfig(popName, data, null, false, { _: Pop, which: Int, json: JsonObject? ->
            results += which to json
        }))

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PopActivity::class.java.name, started.component?.className)
        Robolectric.buildActivity(PopActivity::class.java, started).setup()

        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The driver reads the list before tapping (its rows ignore taps in their first 600 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<ViewGroup>(R.id.dialog_root).getChildAt(row).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return results
    }

    @Test
    fun actionSheetChoiceComesBackToTheCaller() {
        val sheet = ActionSheetDialogInfo(arrayListOf(ActionSheetItem(title = "Call shop"), ActionSheetItem(title = "Call customer")))

        val results = showAndTap("ActionSheetDialog", sheet, 1)

        assertEquals(1, results.size)
        assertEquals(-1, results[0].first)
        assertEquals("Call customer", results[0].second?.get("title")?.asString)
        assertNull(popManager.currentPop())
    }

    @Test
    fun orderListChoiceComesBackWithItsIndex() {
        val orders = OrderListDialogInfo(mutableListOf(ActionSheetItem(title = "Order 1001", itemId = 0), ActionSheetItem(title = "Order 1002", itemId = 1)))

        val results = showAndTap("OrderListDialog", orders, 0)

        assertEquals(listOf(Activity.RESULT_OK), results.map { it.first })
        assertEquals(0, results[0].second?.get("itemId")?.asInt)
        assertNull(popManager.currentPop())
    }
}
