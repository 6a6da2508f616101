/*
 * Turns DatePickerData into a date picker in one of two forms. Inside a BasePopTask it is a
 * DatePickerPopView, and on a plain Activity it is a Dialog built by DatePickerLauncher. The same
 * Pop and data go to both.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import app.popup.dialog.DatePickerLauncher
import app.wheeldate.DatePickerData
import com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker.DatePickerPopView
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class DatePickerPopProvider: AbstractPopBuilder<DatePickerData>(DatePickerData::class.java) {
    /**
     * The view gets the task as its host, while the dialog path takes only an Activity.
     */
    override fun createPopView(pop: Pop, data: DatePickerData, activity: BasePopTask): ActivityObserver {

        return DatePickerPopView(pop,data,activity)
    }

    override fun createDialog(pop: Pop, data: DatePickerData, activity: Activity): Dialog? {
        return DatePickerLauncher.show(pop,data,activity)
    }

}
