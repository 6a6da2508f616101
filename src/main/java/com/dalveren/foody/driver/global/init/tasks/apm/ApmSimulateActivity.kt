/*
 * A test screen that deliberately causes the problems an APM tool should detect: crashes, an
 * OutOfMemoryError, main-thread stalls of set lengths, a dropped-frame list and a retained
 * activity reference. onCreate inflates the binding first, then wires the buttons and the list,
 * which both depend on it.
 */
package com.dalveren.foody.driver.global.init.tasks.apm

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.my.R
import databinding.ApmSimulateBinding

class ApmSimulateActivity : AppCompatActivity() {
    companion object {
        // Set from a button click; keeps the activity in a static field
        @JvmField
        var activityRef: ApmSimulateActivity? = null
    }


    lateinit var binding: ApmSimulateBinding

    class FpsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_apm_demo_item_fps)
    }

    /**
     * Always shows 200 items, with no data source behind them.
     */
    class FpsAdapter(private val ctx: Context) : RecyclerView.Adapter<FpsViewHolder>(){
        override fun getItemCount(): Int = 200
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FpsViewHolder {
            return FpsViewHolder(LayoutInflater.from(ctx).inflate(R.layout.rv_item_apm_simulate_fps, parent, false))
        }

        override fun onBindViewHolder(holder: FpsViewHolder, position: Int) {
            // The bind delay grows with position: item 0 waits 0 ms, item 150 waits 300 ms and
            // item 199 waits 398 ms. Scrolling toward the end stalls the main thread on each bind,
            // so frames are dropped.
            val delay = position * 2
            Thread.sleep(delay.toLong())
            holder.textView.text = "左右滑动模拟卡顿$delay"
        }
    }

    fun bindRecyclerView() {
        binding.rvFps.adapter = FpsAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        binding.rvFps.layoutManager = layoutManager
    }

    fun initView() {
        binding.btnCrash.setOnClickListener { throw RuntimeException("[ApmSimulateActivity] trigger test crash") }
        // Each sleep blocks the UI thread for the stated number of milliseconds: 800, 2000, 6000
        // or 11000.
        binding.btnSleep800.setOnClickListener { Thread.sleep(800) }
        binding.btnSleep2000.setOnClickListener { Thread.sleep(2000) }
        binding.btnSleep6000.setOnClickListener { Thread.sleep(6000) }
        binding.btnSleep11000.setOnClickListener { Thread.sleep(11000) }
        // Thrown directly, without allocating memory, so no real heap pressure builds up.
        binding.btnOom.setOnClickListener { throw OutOfMemoryError() }
        // The static reference keeps this activity reachable after it is finished, until the field
        // is overwritten or cleared.
        binding.btnHoldActivity.setOnClickListener { activityRef = this }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView() and bindRecyclerView(), because both read the lateinit
        // binding and would throw if it were not yet set.
        binding = ApmSimulateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        bindRecyclerView()
    }
}
