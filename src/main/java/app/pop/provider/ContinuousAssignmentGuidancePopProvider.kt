/*
 * Supplies the continuous-assignment guidance as a pop view only, for SimpleParcel data.
 * createDialog always returns null.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.parcel.SimpleParcel
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.dorrovik.popactivity.popview.trainning.ContinuousAssignmentGuidancePop
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class ContinuousAssignmentGuidancePopProvider :
    AbstractPopBuilder<SimpleParcel>(SimpleParcel::class.java) {
    /**
     * The parcel is not forwarded. ContinuousAssignmentGuidancePop is built from the Pop and the
     * hosting task alone.
     */
    override fun createPopView(pop: Pop, data: SimpleParcel, activity: BasePopTask): ActivityObserver {
        return ContinuousAssignmentGuidancePop(pop, activity)
    }

    /**
     * Always null, so for SimpleParcel only the pop-view path yields an object.
     */
    override fun createDialog(pop: Pop, data: SimpleParcel, activity: Activity): Dialog? {
        return null
    }

}
