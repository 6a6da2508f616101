/*
 * Provides a screen for choosing tracking search filters from spinners and text fields. On search
 * it packs them into a TrackingSearchInfo and opens TrackingListActivity; on clean it asks the
 * IDriverDebugOnly service to clear stored tracking data on a background dispatcher. The inner
 * listener handles both button clicks and spinner selections through the outer binding field.
 * Spinner changes show or hide the draft input container and fill the date field.
 */
package com.dalveren.foody.driver.test.tracker.view

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import app.base2.BaseActivity2
import app.compat.AopHelper
import app.databinding.ActivityTrackingBinding
import app.device5.DateFormatUtils
import java.util.TimeZone
import app.servicelocator.ServiceLoader
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.my.R
import dispatchers.AppDispatchers
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tracking2.TrackingSearchInfo
import tracking2.UserBehaviorTrackingInfo

class TrackingActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout is missing, setContentView throws Resources.NotFoundException. The
        // exception is then logged, the activity is finished and onCreate returns before binding
        // is assigned, so init and the listener setup never run.
        val binding: ActivityTrackingBinding = try {
                DataBindingUtil.setContentView(
                        this, R.layout.activity_tracking);
            } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
                AopHelper.finishActivity(this)
                return

        }
        // The listener only reads the outer binding when a callback fires, so attaching it before
        // the field is assigned is fine as long as no callback runs inside onCreate before the
        // next assignment.
        binding.listener = ClickAndSelectListener()
        this.binding = binding
        this.title = "Tracking Info"
        this.init()
    }

    fun init() {
        // This preselects index 1. For the spinner with id tracking_time_argument, onItemSelected
        // maps index 1 to today's date.
        binding.timeInput?.setSelection(1)
    }

    inner class ClickAndSelectListener : View.OnClickListener, AdapterView.OnItemSelectedListener {

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.tracking_search_btn -> {
                    // Each filter falls back to an empty string. An unselected spinner, or one
                    // whose selected item is not a String, gives "" for its type, and null text
                    // gives "" as well.
                    TrackingListActivity.start(
                            this@TrackingActivity,
                            TrackingSearchInfo(
                                    clientType = binding.clientTypeInput?.selectedItem as? String ?: "",
                                    trackingType = binding.eventTypeInput?.selectedItem as? String ?: "",
                                    time = binding.createDateInput.text?.toString() ?: "",
                                    data = UserBehaviorTrackingInfo(
                                            binding.deviceIdInput.text?.toString() ?: "",
                                            binding.imeiInput.text?.toString() ?: "",
                                            binding.androidIdInput.text?.toString() ?: "",
                                            binding.appVersionInput.text?.toString() ?: ""
                                    )
                            )
                    )

                }
                R.id.tracking_clean_btn -> {
                    // Clearing runs in GlobalScope on a background dispatcher, so it is not tied
                    // to this activity's lifecycle. If getService returns null, the safe call
                    // skips the clean.
                    GlobalScope.launch(AppDispatchers.background()) {
                        ServiceLoader.getService(IDriverDebugOnly::class.java)?.cleanTrackingData()
                    }
                }
            }
        }


        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            when (parent?.id) {
                // The draft container is shown only when this spinner is at position 1 and the
                // event type spinner is also at index 1. For example, position 1 with the event
                // type at 0 hides it.
                R.id.tracking_type_argument -> {
                    if (position == 1) {
                        if (binding.eventTypeInput.selectedItemPosition == 1) {
                            binding?.inputDraftContainer?.visibility = View.VISIBLE ?: return
                        } else {
                            binding?.inputDraftContainer?.visibility = View.GONE
                        }
                    } else {
                        binding?.inputDraftContainer?.visibility = View.GONE
                    }
                }
                // This applies the same visibility rule as the tracking type branch, triggered by
                // a change of the client type spinner.
                R.id.client_type_argument -> {
                    if (position == 1) {
                        if (binding.eventTypeInput.selectedItemPosition == 1) {
                            binding?.inputDraftContainer?.visibility = View.VISIBLE ?: return
                        } else {
                            binding?.inputDraftContainer?.visibility = View.GONE
                        }
                    } else {
                        binding?.inputDraftContainer?.visibility = View.GONE
                    }

                }
                R.id.tracking_time_argument -> {
                    when (position) {
                        1 -> {
                            // Position 1 writes today's date as yyyy-MM-dd in the device's default
                            // time zone.
                            val today = DateFormatUtils.formatInZone(
                                    System.currentTimeMillis(),
                                    "yyyy-MM-dd",
                                    TimeZone.getDefault()
                            )
                            binding.createDateInput.setText(today)
                        }
                        2 -> {
                            // Position 2 moves a Calendar back one day, so month and year rollover
                            // is handled: the first day of a month yields the last day of the
                            // previous month.
                            val ca = Calendar.getInstance()
                            ca.add(Calendar.DAY_OF_MONTH, -1);
                            val yesterday = DateFormatUtils.formatInZone(
                                    ca.timeInMillis,
                                    "yyyy-MM-dd",
                                    TimeZone.getDefault()
                            )
                            binding.createDateInput.setText(yesterday)

                        }
                        else -> {
                            // Any other position, including 0, clears the date, so a search then
                            // sends an empty time.
                            binding.createDateInput.setText("")
                        }

                    }

                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            // With no selection there is no position 1 to match, so the draft container is hidden.
            binding?.inputDraftContainer?.visibility = View.GONE
        }

    }

    /**
     * This is assigned in onCreate after the layout is inflated. Any access before that assignment
     * throws because the field is lateinit.
     */
    private lateinit var binding: ActivityTrackingBinding
}
