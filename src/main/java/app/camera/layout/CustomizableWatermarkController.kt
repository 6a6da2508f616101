/*
 * Camera controller that shows an optional tips panel and builds a location watermark. bindView
 * stores the capture config, reads a tip list from its JSON extraData, and drives the panel
 * through a LiveData flag toggled by the switch icon. createWatermark later reuses the stored
 * config for extra text, waits for a location, resolves an address, and then measures, lays out
 * and draws an off-screen LocationWatermarkView to a bitmap. bindView must run before
 * createWatermark, or the extra text is left out.
 */
package app.camera.layout

import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.drawToBitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.AppContextHolder
import app.camera2.LocationWatermarkView
import app.camera2.WatermarkInfo
import app.coroutine.AppDispatchers
import app.json.fromJsonElementType
import app.location3.LocationRepoDispatcher
import app.log.LoggerFacade
import app.util.DensityUtils
import com.google.gson.reflect.TypeToken
import ntp.Clock2
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.my.R
import geo.poi.GeoRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext

public class CustomizableWatermarkController : CameraController() {

    /**
     * Set in bindView and null until then, in which case createWatermark puts no extra text in the
     * watermark.
     */
    private var captureConfig: PhotoCaptureConfig? = null

    /**
     * Single flag for whether the tip container is shown; the observer registered in bindView maps
     * it to the container's visibility and the switch icon.
     */
    private val tipsVisible = MutableLiveData(false)

    override fun getLayoutId(): Int {
        return R.layout.camera_controller_customizable
    }

    override fun getPreviewLayoutId(): Int {
        return R.layout.camera_preview_document
    }

    override fun bindView(rootView: View, lifecycleOwner: LifecycleOwner, captureConfig: PhotoCaptureConfig) {
        this.captureConfig = captureConfig
        val tipsSwitch = rootView.findViewById<AppCompatImageView>(R.id.tipsSwitch)
        val tipContainer = rootView.findViewById<View>(R.id.tipContainer)
        val tipsContent = rootView.findViewById<TextView>(R.id.tipsContent)
        val tips = getTipText(captureConfig)
        // With null or blank tips the switch is hidden and the panel starts closed; otherwise the
        // panel starts open.
        if (tips.isNullOrBlank()) {
            tipsSwitch.visibility = View.GONE
            tipsVisible.value = false
        } else {
            tipsSwitch.visibility = View.VISIBLE
            tipsVisible.value = true
        }
        if (tips != null) {
            tipsContent.text = tips
        }
        tipsSwitch.setOnClickListener(::onTipsToggle)
        // LiveData delivers the current value once the owner is active, so the initial state set
        // above is applied without a click.
        tipsVisible.observe(lifecycleOwner) {
            tipContainer.visibility = if (it) View.VISIBLE else View.GONE
            if (it) {
                tipsSwitch.setImageResource(R.drawable.camera_ctrl_tips_indicator_hide)
            } else {
                tipsSwitch.setImageResource(R.drawable.camera_ctrl_tips_indicator)
            }
        }
    }

    /**
     * Parses extraData as a JSON map and returns the "extraWatermarkText" entry through toString;
     * this is null when extraData or the key is absent. Gson reads untyped numbers as Double, so 5
     * becomes "5.0".
     */
    private fun getExtraWatermarkText(config: PhotoCaptureConfig): String? {
        return config.extraData?.let {
            Gsons.gson.fromJsonElementType<Map<String, Any?>>(it, object : TypeToken<Map<String, Any?>>() {}.type)
        }?.get("extraWatermarkText")?.toString()
    }

    /**
     * 获取当前格式化的时间。
     */
    private fun formatCurrentTime(): String {
        val time = Clock2.now()
        val date = Date(time)
        // Formats Clock2.now() as epoch milliseconds into day, full month name, year, 24-hour time
        // and zone, using the device locale and time zone.
        val sdf = SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss z", Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(date)
    }

    private fun onTipsToggle(view: View) {
        // Only flips the flag; the observer in bindView does the view updates.
        tipsVisible.value = tipsVisible.value?.not()
    }

    private fun getTipText(config: PhotoCaptureConfig): String? {
        // Joins "tipList" entries with newlines and adds none after the last, so ["a", "b"] gives
        // "a\nb". An empty list gives "", which bindView treats as blank, and a value that is not
        // a list gives null.
        return config.extraData?.let {
            Gsons.gson.fromJsonElementType<Map<String, Any?>>(it, object : TypeToken<Map<String, Any?>>() {}.type)
        }?.get("tipList")?.let { it as? List<String> }?.let { tipList ->
            StringBuilder().apply {
                tipList.forEachIndexed { index, text ->
                    append(text)
                    if (index != tipList.size - 1) {
                        append("\n")
                    }
                }
            }.toString()
        }
    }

    /**
     * Runs on the background dispatcher and builds the address from division names in reversed
     * order, dropping null names, so [A, B, C] gives "C, B, A". A failed lookup or a blank result
     * returns "" rather than null.
     */
    private suspend fun fetchAddress(location: Location): String? = withContext(AppDispatchers.background()) {
        val pois = GeoRepository.fetchPois("fe.food_driver.photo_check", location.longitude, location.latitude)
        if (pois.isSuccess) {
            pois.getOrNull()?.data?.divisionInfoList?.reversed()?.mapNotNull {
                LoggerFacade.info(TAG) { "divisionLevel=${it.divisionLevel}, divisionName=${it.divisionName}" }
                it.divisionName
            }?.joinToString(", ")?.takeIf { it.isNotBlank() }?.also {
                LoggerFacade.info(TAG) { "get address success. address=$it." }
            } ?: "".also { LoggerFacade.error(TAG) { "get address failed." } }
        } else {
            "".also { LoggerFacade.error(TAG) { "get address failed. errMsg=${pois.exceptionOrNull()?.message}" } }
        }
    }

    private fun formatLocation(location: Location): String {
        // Latitude first, then longitude, each in Double's default text form.
        return "${location.latitude}, ${location.longitude}"
    }

    override suspend fun createWatermark(type: Int, needLocation: Boolean): Watermark? {
        // 类型 2 不生成水印
        if (type == 2) {
            return null
        } else if (needLocation) {
            val info = WatermarkInfo().apply {
                this.time = formatCurrentTime()
                this.extra = captureConfig?.let { getExtraWatermarkText(it) }
            }
            // Waits up to two minutes, passed in nanoseconds, for a fix.
            val location = LocationRepoDispatcher.getLocationWithTimeout(true, TimeUnit.MINUTES.toNanos(2))
            if (location != null) {
                LoggerFacade.info(TAG) { "get location for watermark success." }
                info.location = formatLocation(location)
                info.address = fetchAddress(location)
                info.locationDetail = location
            } else {
                LoggerFacade.warn(TAG) { "get location for watermark failed." }
            }
            val width = DensityUtils.screenWidth(AppContextHolder.context)
            val locationWatermarkView = LocationWatermarkView(AppContextHolder.context).apply {
                layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                setWatermarkInfo(info)
            }
            // The view is never attached to a window, so it must be measured at exact screen width
            // and unbounded height, then laid out, before drawToBitmap can draw it.
            locationWatermarkView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )
            locationWatermarkView.layout(0, 0, locationWatermarkView.measuredWidth, locationWatermarkView.measuredHeight)
            // A drawing failure yields a null bitmap, but the collected info is still returned.
            val bitmap = kotlin.runCatching { locationWatermarkView.drawToBitmap() }.getOrNull()
            return Watermark(bitmap, info)
        }
        return null
    }

    public companion object {

        private const val TAG = "CustomizableWithWatermarkCamera"
    }
}
