/*
 * Sends a log-collection request for a date range taken from two text fields. onCreate inflates
 * the binding and wires the report button to sendLog. Any empty date field falls back to today's
 * date.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.broadcast.LogBroadcaster
import app.data.DateRange
import app.databinding.ActivityTestLogBinding
import app.device5.DateFormatUtils

class LogTestActivity : AppCompatActivity() {
    lateinit var binding: ActivityTestLogBinding

    /**
     * Picks the begin or end field. If the field is absent or its text is null or empty, it
     * returns today's date as yyyy-MM-dd, so with both fields empty the range starts and ends
     * today.
     */
    fun getInputOrDate(isStartDate: Boolean): String {
        val dateByInput = if (isStartDate) binding.etBeginDate?.text?.toString()
        else binding.etEndDate?.text?.toString()
        if (dateByInput.isNullOrEmpty()) {
            val millis = System.currentTimeMillis()
            return DateFormatUtils.formatDate(millis, "yyyy-MM-dd")
        }
        return dateByInput
    }

    fun sendLog() {
        // Both dates are filled into a new DateRange before it is handed to LogBroadcaster.
        LogBroadcaster.sendLogCollect(DateRange().apply {
            startDate = getInputOrDate(true)
            endDate = getInputOrDate(false)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTestLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    fun init() {
        // The button reference is nullable; when it is absent, no listener is set.
        binding.btnLogReport?.setOnClickListener {
            sendLog()
        }
    }

}
