/*
 * Base class for dialog plugins whose pop carries a Parcelable payload of type T. It casts the
 * pop's data to T, checks the pop's activity, and hands both to the subclass's createDialog or
 * createPopView. If the activity check fails, it logs an error and returns null instead of
 * throwing. shouldDisplay always returns true.
 */
package app.plugin2

import android.app.Activity
import android.app.Dialog
import android.os.Parcelable
import pop.Pop
import popreport.PopResultsImpl
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

abstract class AbstractPopBuilder<T : Parcelable>(val classType: Class<T>) :
    DialogPlugin {

    override fun shouldDisplay(pop: Pop): Boolean {
        return true
    }

    @Suppress("UNCHECKED_CAST")
    fun castParcelable(parcelable: Parcelable?): T {
        // The cast is unchecked, so a payload of the wrong type is not caught here.
        return parcelable as T
    }

    override fun createDialog(pop: Pop): Dialog? {
        val parcelable = castParcelable(pop.popInfo().data)
        val activity = pop.activity()
        if (activity == null) {
            val msg = IllegalArgumentException(
                "Target activity is null when create dialog",
            )
            PopResultsImpl.logError(msg)
            return null
        }
        return createDialog(pop, parcelable, activity)
    }

    override fun createPanel(pop: Pop): ActivityObserver? {
        val parcelable = castParcelable(pop.popInfo().data)
        val activity = pop.activity()
        // A null activity also fails this check, and so does any activity that is not a
        // BasePopTask.
        if (activity !is BasePopTask) {
            val msg = IllegalArgumentException(
                "Target activity is null when create activity view",
            )
            PopResultsImpl.logError(msg)
            return null
        }
        return createPopView(pop, parcelable, activity)
    }

    abstract fun createDialog(pop: Pop, data: T, activity: Activity): Dialog?
    abstract fun createPopView(pop: Pop, data: T, activity: BasePopTask): ActivityObserver?

    override fun getPluginClass(): Class<*> {
        return classType
    }
}
