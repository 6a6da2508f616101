/*
 * Supplies a HovOrderSlcPopView for HovOrderSlcData pops. It builds no Dialog form.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import order.HovOrderSlcData
import com.dalveren.foody.driver.dorrovik.popactivity.popview.spx.HovOrderSlcPopView
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class HovOrderSlcPopProvider :
    AbstractPopBuilder<HovOrderSlcData>(HovOrderSlcData::class.java) {

    /**
     * The return type is nullable, but a view is always constructed. The hosting task is not
     * passed to it, and HovOrderSlcPopView receives only the Pop and the data.
     */
    override fun createPopView(
        pop: Pop,
        data: HovOrderSlcData,
        activity: BasePopTask
    ): ActivityObserver? {
        return HovOrderSlcPopView(pop,data)
    }

    /**
     * Always null for this data type.
     */
    override fun createDialog(pop: Pop, data: HovOrderSlcData, activity: Activity): Dialog? {
        return null
    }
}
