/*
 * Shows a problem-detail text passed in the DETAIL_INFO extra, turning literal escaped newline
 * sequences into real line breaks.
 */
package com.dalveren.hamster.core.preview.detail

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.hamster.core.R

class ApmProblemDetailActivity : AppCompatActivity() {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_apm_problem_detail)
        val detailInfo = intent.getStringExtra("DETAIL_INFO")
        // The doubled backslash form is replaced first; otherwise the single form would match its
        // tail and leave a stray backslash before the newline.
        findViewById<TextView>(R.id.tv_apm_problem_detail)
            .text = detailInfo?.replace("\\\\n", "\n")
                ?.replace("\\n", "\n")
    }
}
