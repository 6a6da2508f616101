package com.dalveren.foody.driver.widgets

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dalveren.foody.driver.my.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {

    @Test
    fun loadingDialogShowsItsTitleAndMessageWhileItsActivityLives() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = LoadingDialog(activity)
        dialog.setTitleText("Uploading")
        dialog.setContent("Please wait")
        dialog.setDialogType(LoadingDialog.LoadingDialogType.LOADING_TITLE_MESSAGE)
        dialog.show()

        assertTrue(dialog.isShowing)
        val title = dialog.findViewById<TextView>(R.id.txt_title)
        assertEquals("Uploading", title.text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<TextView>(R.id.txt_content).visibility)

        dialog.setDialogType(LoadingDialog.LoadingDialogType.LOADING)
        assertEquals(View.GONE, title.visibility)

        dialog.dismiss()
        assertFalse(dialog.isShowing)
        // Once its activity is finishing the dialog is not shown again.
        activity.finish()
        dialog.show()
        assertFalse(dialog.isShowing)
    }
}
