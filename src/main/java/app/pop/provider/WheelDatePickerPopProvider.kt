package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import app.popup.dialog.WheelDatePickerLauncher
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import app.wheeldate.WheelDatePickerInfo
import pop.Pop

/**
 * The wheel date picker pop ("WheelDatePickerDialog", the RN WheelDatePickerDialog module's): a
 * WheelDatePickerInfo payload shown as WheelDatePickerLauncher's dialog; it has no activity form.
 */
internal class WheelDatePickerPopProvider : AbstractPopBuilder<WheelDatePickerInfo>(WheelDatePickerInfo::class.java) {

    override fun createDialog(pop: Pop, data: WheelDatePickerInfo, activity: Activity): Dialog? =
        WheelDatePickerLauncher.show(pop, data, activity)

    override fun createPopView(pop: Pop, data: WheelDatePickerInfo, activity: BasePopTask): ActivityObserver? = null
}
