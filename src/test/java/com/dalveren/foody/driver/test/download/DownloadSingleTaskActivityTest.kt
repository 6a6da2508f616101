package com.dalveren.foody.driver.test.download

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.AppContextHolder
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The single download test page: its work manager dialog builds a WorkSpec from the form and hands it to the page. */
@RunWith(RobolectricTestRunner::class)
class DownloadSingleTaskActivityTest {

    @Before
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
    }

    private fun boundRoot(root: View): ViewGroup {
        DataBindingUtil.getBinding<ViewDataBinding>(root)!!.executePendingBindings()
        return root as ViewGroup
    }

    private fun texts(view: View): String =
        if (view is ViewGroup) (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
        else (view as? TextView)?.text?.toString() ?: ""

    @Test
    fun theWorkManagerDialogBuildsTheSpecOfItsFormForThePage() {
        val activity = Robolectric.buildActivity(DownloadSingleTaskActivity::class.java).setup().get()
        val page = boundRoot(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // binding_1: the page's work manager settings button.
        page.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()

        val dialog = ShadowDialog.getLatestDialog()
        val form = boundRoot(dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // binding_3 is the period (seconds), binding_2 switches work manager on, binding_1 closes the form.
        (form.getChildAt(2) as EditText).setText("1200")
        form.getChildAt(1).performClick()
        form.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()

        // The dialog shows the spec it handed to the page: the period and the floors of the two empty fields, in ms.
        val shown = texts(ShadowToast.getLatestToast().view!!)
        assertTrue(shown, shown.contains("retryIntervalMs=1200000") && shown.contains("repeatIntervalMs=10000") &&
            shown.contains("initialDelayMs=5000") && shown.contains("network=NOT_REQUIRED"))
    }
}
