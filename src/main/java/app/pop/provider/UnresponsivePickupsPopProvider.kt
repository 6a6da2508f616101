package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.pickup.UnresponsivePickupsInfo
import app.plugin2.AbstractPopBuilder
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import com.dalveren.foody.driver.order.UnresponsivePickupsPopView
import pop.Pop

/**
 * The unresponsive pickups reminder ("UnresponsivePickupsDialog", shown by UnresponsivePickupsHelper):
 * shown only as a pop view.
 */
internal class UnresponsivePickupsPopProvider :
    AbstractPopBuilder<UnresponsivePickupsInfo>(UnresponsivePickupsInfo::class.java) {
    override fun createPopView(pop: Pop, data: UnresponsivePickupsInfo, activity: BasePopTask): ActivityObserver {
        return UnresponsivePickupsPopView(pop, data, activity)
    }

    /** Returns null. There is no Dialog form. */
    override fun createDialog(pop: Pop, data: UnresponsivePickupsInfo, activity: Activity): Dialog? {
        return null
    }
}
