/*
 * Drives a debug screen that fetches device locations and lists them. ControlPanel holds the
 * actions the layout binds to. It starts a time-interval monitor whose updates reach
 * LocationAdapter through fetchCallback, runs one-shot fetches whose result goes into
 * LocationViewModel.liveLocation, and stops the monitor. The adapter keeps the newest location at
 * the top and colours each row by whether the app was in the foreground when that location
 * arrived. The activity keeps the current monitor in sMonitor and resets it in onDestroy.
 */
package com.dalveren.foody.driver.test

import android.content.res.Resources
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ForegroundTracker
import app.compat.AopHelper
import app.databinding.LocationDebugBinding
import app.databinding.LocationItemBinding
import app.dialog3.CommonDialog
import app.obtemex.LocationConfigs
import app.obtemex.LocationUpdateListener
import app.obtemex.MapNavigator
import app.location.BaseLocationMonitor
import app.location.PlayerController
import app.location.TimeStrategyLocationMonitor
import app.location3.LocationRepoDispatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = LocationDebugActivity.ROUTE)
class LocationDebugActivity: AppCompatActivity() {


    companion object{
        const val ROUTE = "/driver/test/location"
        private const val TAG = "LocationDebugActivity"
    }



    /**
     * Assigned in onCreate; ControlPanel, the view model's observer and the adapter all read it,
     * so they assume onCreate got past the layout inflation.
     */
    private lateinit var binding: LocationDebugBinding
    private val sAdapter = LocationAdapter()
    /**
     * The last monitor built by startMonitor, or null before the first start and after onDestroy.
     */
    private var sMonitor: PlayerController? = null
    private val viewModule = LocationViewModel()
    private val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing layout resource is logged and the activity finished; the return skips the
        // remaining setup so the uninitialised binding is never read.
        binding = try {
            DataBindingUtil.setContentView(this, R.layout.layout_debug_location)
        }catch (e: Resources.NotFoundException){
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        // The lifecycle owner lets the bound layout observe LiveData values such as liveLocation.
        binding.lifecycleOwner = this
        binding.debugLocation = ControlPanel()
        binding.debugCallback = viewModule

        binding.recyclerLocations.adapter = sAdapter
        binding.recyclerLocations.layoutManager = layoutManager
    }

    override fun onDestroy() {
        // Resets the current monitor and drops the reference as the screen goes away.
        sMonitor?.reset()
        sMonitor = null
        super.onDestroy()
    }



    // Actions bound to the controls of the debug layout
    inner class ControlPanel{

        // Moves continuous updates onto the main thread before touching the list
        private val fetchCallback = object : LocationUpdateListener{
            @AnyThread
            override fun onLocationChanged(location: Location) {
                // The listener may be called on any thread; lifecycleScope runs on the main
                // thread, as addLocation requires, and its coroutines are cancelled once the
                // activity is destroyed.
                lifecycleScope.launch {
                    sAdapter.addLocation(location)
                }
            }
        }

        fun showMonitorDialog(){
            // Only a positive "Time" button is set, so this dialog can start only the
            // time-strategy monitor.
            val builder = CommonDialog.Builder.TitleMessageBuilder()
                .setTitle("Select Monitor Type")
                .setMessage("Time: fetch freq always same time interval\nSpeed: fetch freq dep on latest Location.speed", null)
                .setPositiveButton("Time", { _, _ -> startMonitor(TimeStrategyLocationMonitor::class.java) })
            builder.show(this@LocationDebugActivity)
        }

        fun startMonitor(clazz: Class<out PlayerController>){
            // Only TimeStrategyLocationMonitor is built; any other class throws
            // IllegalArgumentException before the list or the earlier monitor is touched.
            val monitor: BaseLocationMonitor = when(clazz){
                TimeStrategyLocationMonitor::class.java ->{
                    // The interval is read from LocationConfigs on each start.
                    val interval = LocationConfigs.INSTANCE.interval
                    val config: TimeStrategyLocationMonitor.Config =
                        TimeStrategyLocationMonitor.Config(interval)
                    TimeStrategyLocationMonitor(config)
                }
                else ->{
                    throw IllegalArgumentException("unknown location monitor type:$clazz")
                }
            }
            // Clears rows from any earlier run so the list shows only this monitor's locations.
            sAdapter.clearItems()
            // The earlier monitor is reset before this one starts: both observe under the same
            // tag, so resetting it afterwards would stop this one's locations too.
            sMonitor?.reset()

           // Read right after construction. When it is true, btnStop is disabled and btnClear
           // enabled; when it is false, the reverse, and a failure toast is shown.
           val playing = monitor.isPlaying

            binding.btnStop.isEnabled = !playing
            binding.btnClear.isEnabled = playing

            if(!playing){
                ToastUtil.showToast(this@LocationDebugActivity, "fail to start continues fetch", 0)
            }else {
                ToastUtil.showToast(this@LocationDebugActivity, "start continues fetch", 0)
                // Only a playing monitor gets fetchCallback as its source, so a failed start adds
                // no rows.
                monitor.setSource(fetchCallback)
            }

            // stopContinuousFetch resets the latest monitor.
            sMonitor = monitor
        }

        fun startSingleFetch(){
            // btnStart stays disabled until the observer in LocationViewModel receives the result
            // and re-enables it.
            binding.btnStart.isEnabled = false
            ToastUtil.showToast(this@LocationDebugActivity, "start single fetching", 0)
            lifecycleScope.launch {
                // getCurrentLocation is awaited inside the coroutine, and its result reaches the
                // observer through postValue.
                viewModule.liveLocation.postValue(LocationRepoDispatcher.getCurrentLocation(LocationConfigs.fallbackConfig))
            }
        }

        fun stopContinuousFetch(){
            // Sets the log tag to this activity's TAG before the monitor is reset.
            LocationRepoDispatcher.setLogTag(TAG)
            binding.btnStop.isEnabled = true
            binding.btnClear.isEnabled = false
            sMonitor?.reset()
            ToastUtil.showToast(this@LocationDebugActivity, "stop continues fetch", 0)
        }

        fun useDefaultLocation(){
            // Opens map navigation to a fixed latitude and longitude pair.
            MapNavigator.navigateToGoogleMaps(
                22.535308,
                113.94187
            )
        }
    }

    inner class LocationViewModel : ViewModel(){
        /**
         * The observer is registered when the view model is created, with the activity as owner,
         * so it only runs while the activity is at least started.
         */
        val liveLocation = MutableLiveData<Location>().apply {
            observe(this@LocationDebugActivity, Observer {
                ToastUtil.showToast(this@LocationDebugActivity, "single fetching end", 0)
                binding.btnStart.isEnabled = true
            })
        }
    }



    inner class LocationAdapter : RecyclerView.Adapter<LocationViewHolder>(){

        /**
         * Newest first: index 0 always holds the latest location.
         */
        private val items = ArrayList<LocationItem>()

        @MainThread
        fun addLocation(location: Location){
            // Records whether the app was in the foreground when this location arrived.
            // onBindViewHolder shows the success colour for such rows and the warning colour
            // otherwise.
            val valid = ForegroundTracker.isForeground()
            val item = LocationItem(location, valid)
            items.add(0, item)
            notifyItemInserted(0)


            // Scrolls back to the top 200 ms later so the newly inserted first row is shown.
            lifecycleScope.launch {
                delay(200)
                layoutManager.scrollToPosition(0)
            }
        }

        inner class LocationItem(val location: Location?, val valid: Boolean)

        @MainThread
        fun clearItems(){
            items.clear()
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
            // getOrNull returns null for a position past the end; such a row binds a null location
            // and gets the warning colour.
            val item = items.getOrNull(position)
            holder.bind(item?.location)
            val color = if(item != null && item.valid) R.color.success else R.color.warning
            holder.itemView.setBackgroundColor(
                resources.getColor(color)
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
            // attachToParent is false because RecyclerView attaches each row itself.
            val binding = DataBindingUtil.inflate<LocationItemBinding>(LayoutInflater.from(parent.context),
                R.layout.layout_debug_location_list_item, parent, false)
            return LocationViewHolder(binding, binding.root)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class LocationViewHolder(private val binding: LocationItemBinding, rootView : View) : RecyclerView.ViewHolder(rootView){

        private var location: Location? = null

        fun bind(location: Location?){
            binding.location = location
            this.location = location
        }
    }
}
