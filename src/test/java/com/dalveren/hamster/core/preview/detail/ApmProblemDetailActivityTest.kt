package com.dalveren.hamster.core.preview.detail

import android.content.Intent
import android.widget.TextView
import com.dalveren.hamster.core.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApmProblemDetailActivityTest {
    @Test
    fun showsTheProblemFileWithItsEscapedLineBreaksUnfolded() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ApmProblemDetailActivity::class.java)
            .putExtra("DETAIL_INFO", "block 1200ms\\nStack:\\\\n  at MainActivity.onResume")
        val activity = Robolectric.buildActivity(ApmProblemDetailActivity::class.java, intent).setup().get()

        val text = activity.findViewById<TextView>(R.id.tv_apm_problem_detail).text.toString()
        assertEquals("block 1200ms\nStack:\n  at MainActivity.onResume", text)
    }
}
