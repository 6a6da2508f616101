package app.dialog3

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import app.AppContextHolder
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
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CommonDialogTest {

    @Test
    fun confirmDialogShowsItsTextAndThePositiveButtonRunsAndCloses() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clicked = mutableListOf<Int>()
        val dialog = CommonDialog.Builder.TitleMessageBuilder()
            .setTitle("Delete order?")
            .setMessage("It cannot be undone", "undone")
            .setPositiveButton("Delete", { _, which -> clicked += which })
            .setNegativeButton("Keep", null)
            .show(activity)

        assertTrue(dialog.isShowing)
        assertEquals("Delete order?", dialog.findViewById<TextView>(R.id.title_message_title).text.toString())
        assertEquals("Keep", dialog.findViewById<TextView>(R.id.negative).text.toString())

        dialog.findViewById<TextView>(R.id.positive).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE), clicked)
        assertFalse(dialog.isShowing)
    }
}
