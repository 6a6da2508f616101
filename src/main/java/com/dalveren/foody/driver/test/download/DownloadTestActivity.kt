/*
 * Acts as the entry screen for the download tests. It inflates its layout and connects one button
 * to the single-task screen and the other to the batch screen DownloadTaskListActivity. Each
 * button starts a new activity with an explicit Intent.
 */
package com.dalveren.foody.driver.test.download

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.databinding.ActivityTestDownloadBinding

class DownloadTestActivity : AppCompatActivity() {
    lateinit var binding: ActivityTestDownloadBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestDownloadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.singleDownloadButton.setOnClickListener { v -> openSingleTask(v) }
        binding.batchDownloadButton.setOnClickListener { v -> openTaskList(v) }
    }

    private fun openSingleTask(v: View) {
        startActivity(Intent(this, DownloadSingleTaskActivity::class.java))
    }

    private fun openTaskList(v: View) {
        startActivity(Intent(this, DownloadTaskListActivity::class.java))
    }
}
