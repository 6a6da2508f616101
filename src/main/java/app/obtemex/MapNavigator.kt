/*
 * Opens turn-by-turn navigation to a coordinate in Google Maps or Waze, and filters device
 * locations by provider, coordinate range and age. openNavigation launches the package stored in
 * GlobalConfig.selectedMaps. When none is stored, navigateInBackground shows an action sheet, and
 * its click callback stores the pick, launches it and reports it through SelectionReporter.
 * launchNavigation builds the per-app URI with buildNavigationUri. If no activity in the chosen
 * package can take the intent, it shows a confirm dialog that offers the app in the market. The
 * Location extensions keep one newest valid fix per provider in a caller-owned ConcurrentHashMap,
 * and zero the speed of fixes older than a caller-given age.
 */
package app.obtemex

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.SystemClock
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import app.AppContextHolder
import app.ForegroundTracker
import app.common.LazyFactory
import app.common.MarketLauncher
import app.json.fromJsonElementType
import app.log.LoggerFacade
import app.support2.GlobalConfig
import app.tracking8.TrackerUtils
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import coroutine.AppDispatchers
import confirmdialog.ConfirmDialogParams
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pop.Pop
import pop.launch.ActivityPopLauncher
import pop.launch.DialogPopLauncher
import popup.PopupConfig
import report.EventReporter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object MapNavigator {

    /**
     * Each package name serves both as the intent's target package and as the value stored in
     * GlobalConfig.selectedMaps.
     */
    private const val GOOGLE_MAPS_PACKAGE_NAME = "com.google.android.apps.maps"
    private const val WAZE_PACKAGE_NAME = "com.waze"

    /**
     * Works out to 60_000 ms.
     */
    val ONE_MINUTE_MILLIS: Long = TimeUnit.SECONDS.toMillis(60)

    /**
     * Read through the holder on every access instead of being captured once.
     */
    private val applicationContext: Context
        get() = AppContextHolder.accessor.appContext

    private val packageManager2: PackageManager
        get() = applicationContext.packageManager

    private val googleMapsItem: ActionSheetItem by LazyFactory.create {
        ActionSheetItem(title = "Google Maps")
    }

    private val wazeItem: ActionSheetItem by LazyFactory.create {
        ActionSheetItem(title = "Waze")
    }

    /**
     * Lists Google Maps first, then Waze; the sheet's click handler matches the clicked item back
     * to these two properties by itemId.
     */
    private val dialogInfo: ActionSheetDialogInfo by LazyFactory.create {
        ActionSheetDialogInfo(
            arrayListOf(googleMapsItem, wazeItem),
        )
    }

    /**
     * The button texts are set here, while showConfirmDialog fills in the content on each use.
     */
    private val confirmDialogInfo: ConfirmDialogParams by LazyFactory.create {
        ConfirmDialogParams().apply {
            positiveText = getString2(R.string.to_market_confirm_dialog_positive)
            negativeText = getString2(R.string.cancel_uppercase)
        }
    }

    object SelectionReporter {
        fun reportSelection(deliveryId: String, selection: String) {
            // An empty id is only logged; the event below is still tracked with the empty value.
            if (deliveryId.isEmpty()) {
                LoggerFacade.warn("OpenMaps") {
                    "mapDialogItemClickReport, deliveryId: $deliveryId"
                }
            }

            val params = JsonObject().apply {
                addProperty("delivery_id", deliveryId)
                addProperty("selection", selection)  // "google_maps" or "waze"
                addProperty("popup_type", "map")
                addProperty("ctx_page_type", "foody_driver_delivery_details")
            }

            TrackerUtils.trackEvent("", "bottom_popup", "selection", "click", params)
        }
    }

    @MainThread
    fun openNavigation(latitude: Double, longitude: Double, deliveryId: String? = null) {
        // An empty string means no app has been picked yet; once the sheet stores a choice, later
        // calls skip the sheet and launch that package directly.
        val navigationAppPackageName = GlobalConfig.instance.selectedMaps
        if (navigationAppPackageName != "") {
            launchNavigation(navigationAppPackageName, latitude, longitude)
        } else {
            // A null deliveryId becomes an empty string, which SelectionReporter logs as a warning
            // after the user picks an app.
            navigateInBackground(latitude, longitude, deliveryId ?: "")
        }
    }

    @MainThread
    fun navigateToGoogleMaps(latitude: Double, longitude: Double) {
        // Ignores the stored selection and always targets Google Maps.
        launchNavigation(GOOGLE_MAPS_PACKAGE_NAME, latitude, longitude)
    }

    private fun launchNavigation(
        navigationAppPackageName: String,
        latitude: Double,
        longitude: Double,
    ) {
        val mapIntent = Intent(Intent.ACTION_VIEW).apply {
            // Needed because the activity is started from the application context rather than from
            // an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Restricting the intent to one package makes resolveActivity return null when that
            // app cannot handle it, which leads to the market prompt instead of a different map
            // app.
            `package` = navigationAppPackageName
            data = buildNavigationUri(navigationAppPackageName, latitude, longitude)
        }
        try {
            if (mapIntent.resolveActivity(packageManager2) != null) {
                applicationContext.startActivity(mapIntent)
            } else {
                showConfirmDialog(navigationAppPackageName)
            }
        } catch (e: Exception) {
            LoggerFacade.error("OpenMaps") {
                "tryOpenMaps(), resolveActivity failed. msg: ${e.message}"
            }
        }
    }

    /**
     * Lets the user pick Google Maps or Waze from an action sheet, remembers the choice
     * and starts navigation with it.
     */
    @AnyThread
    fun navigateInBackground(latitude: Double, longitude: Double, deliveryId: String) {
        // Waits (suspended, on the main thread that the pop manager asserts) until an activity is in
        // the foreground, because the sheet needs one to attach to.
        GlobalScope.launch(AppDispatchers.main) {
            val activity = ForegroundTracker.awaitActivity()
            val actionSheetPopup = PopupConfig(
                popName = "ActionSheetDialog",
                data = dialogInfo,
                callback = object : Pop.ClickCallback {
                    override fun onClick(
                        pop: Pop, code: Int, json: JsonObject?,
                    ) {
                        val item: ActionSheetItem? = fromJsonElementType(
                            Gsons.gson,
                            json,
                            object : TypeToken<ActionSheetItem>() {}.type,
                        )
                        val itemId = item?.itemId

                        // A decoded item that matches neither itemId falls to the empty branch,
                        // and nothing is stored or launched.
                        when (itemId) {
                            googleMapsItem.itemId -> {
                                // The choice is stored before launching, so it persists even when
                                // the app is missing and the market prompt appears instead; later
                                // openNavigation calls reuse it.
                                GlobalConfig.instance.selectedMaps = GOOGLE_MAPS_PACKAGE_NAME
                                launchNavigation(GOOGLE_MAPS_PACKAGE_NAME, latitude, longitude)
                                SelectionReporter.reportSelection(
                                    deliveryId,
                                    "google_maps"
                                )
                            }

                            wazeItem.itemId -> {
                                GlobalConfig.instance.selectedMaps = WAZE_PACKAGE_NAME
                                launchNavigation(WAZE_PACKAGE_NAME, latitude, longitude)
                                SelectionReporter.reportSelection(deliveryId, "waze")
                            }

                            else -> {}
                        }
                    }
                },
                activity = activity,
            )
            val popupLauncher = DialogPopLauncher()
            popupLauncher.show(actionSheetPopup)
        }
    }

    private fun getConfirmContent(implicitIntent: String): String {
        // Any package other than Google Maps is labelled Waze in the dialog text.
        return String.format(
            getString2(R.string.to_market_confirm_dialog_content),
            if (implicitIntent == GOOGLE_MAPS_PACKAGE_NAME) "Google Maps" else "Waze"
        )
    }

    private fun showConfirmDialog(implicitIntent: String) {
        val info = confirmDialogInfo
        // The shared params object gets its content overwritten on every call.
        info.content = getConfirmContent(implicitIntent)

        val popup = PopupConfig(
            popName = "ConfirmDialog",
            data = info,
            callback = object : Pop.ClickCallback {
                override fun onClick(pop: Pop, code: Int, json: JsonObject?) {
                    // -1: positive button
                    if (code == -1) {
                        MarketLauncher.openAppInMarket(applicationContext, implicitIntent)
                    }
                }
            },
        )

        val popupLauncher = ActivityPopLauncher()
        popupLauncher.show(popup)
    }

    private fun getString2(resId: Int): String {
        return applicationContext.getString(resId)
    }

    /**
     * Returns the Google Maps API key, or empty string if not configured.
     */
    fun getGoogleMapsApiKey(): String {
        // Reads this app's manifest meta-data; a missing bundle or key runs through the ?. chain
        // to orEmpty and yields an empty string.
        return applicationContext.packageManager
            ?.getApplicationInfo(
                applicationContext.packageName,
                PackageManager.GET_META_DATA
            )?.metaData
            ?.getString("com.google.android.geo.API_KEY")
            .orEmpty()
    }

    /**
     * Builds the navigation Intent Uri for Google Maps or Waze.
     *
     * Used by [launchNavigation].
     *
     * Format:
     *  - Google Maps: `google.navigation:q=lat,lng&mode=l`
     *  - Waze: `https://www.waze.com/ul?ll=lat%2Clng&navigate=yes&zoom=1`
     */
    private fun buildNavigationUri(packageName: String, latitude: Double, longitude: Double): Uri {
        // Any package other than Google Maps gets the Waze link. For example, 52.5, 13.4 for
        // Google Maps gives google.navigation:q=52.5,13.4&mode=l, and %2C in the Waze link is an
        // encoded comma that keeps the pair inside one ll value.
        val uri = if (packageName == GOOGLE_MAPS_PACKAGE_NAME) {
            "google.navigation:q=$latitude,$longitude&mode=l"
        } else {
            "https://www.waze.com/ul?ll=$latitude%2C$longitude&navigate=yes&zoom=1"
        }
        return Uri.parse(uri)
    }

    fun isValidCoordinate(latitude: Double?, longitude: Double?): Boolean {
        if (latitude == null || longitude == null) return false
        // Both ranges are inclusive: latitude 85.0 passes, while latitude 86.0 or longitude 180.5
        // fails.
        return latitude in -85.05112878..85.05112878 &&
                longitude in -180.0..180.0
    }

    // keeps only the latest location per provider
    fun ConcurrentHashMap<String, Location>.insertLatestByProvider(
        location: Location,
        tag: String,
    ): Boolean {
        val providerName = location.provider

        // Without a provider name there is no map key, so the fix is dropped and false is
        // returned.
        if (providerName.isNullOrEmpty()) {
            LoggerFacade.warn(tag) {
                "insertLatestByProvider() >>> empty provider"
            }

            return false
        }

        if (!isValidCoordinate(location.latitude, location.longitude)) {
            LoggerFacade.warn(tag) {
                "insertLatestByProvider() >>> invalid longitude or latitude. " +
                        "longitude=${location.longitude}, latitude=${location.latitude}."
            }

            // An out-of-range fix is reported as well as logged before it is dropped.
            EventReporter.instance.sendReport(80600000)

            return false
        }

        val oldLocation = this[providerName]
        // Only a strictly newer stored fix blocks the insert. For example, with a stored fix at
        // 5_000, an incoming 4_000 is rejected, while an incoming 5_000 replaces it.
        if (oldLocation != null && oldLocation.isNewerThan(location)) {
            LoggerFacade.warn(tag) {
                "insertLatestByProvider() >>> new Location.realTime[${location.elapsedRealtimeNanos}] " +
                        "earlier than latest[${oldLocation.elapsedRealtimeNanos}]"
            }

            return false
        }
        // This is the only path that returns true, telling the caller that the map changed.
        this[providerName] = location

        return true
    }

    fun Location.isNewerThan(comparator: Location): Boolean {
        // Compares the elapsed-realtime clock counted since boot, so changes to the wall clock do
        // not affect the order.
        return elapsedRealtimeNanos > comparator.elapsedRealtimeNanos
    }

    /**
     * If getElapsedRealtimeNanos in future => my point of view
     * since that it should be device detected too long ago, so invalid data
     */
    fun Location.isLocationStale(maxAgeNanos: Long): Boolean {
        val now = SystemClock.elapsedRealtimeNanos()
        // For example, with now at 10_000, a fix at 4_000 and a maximum age of 5_000, the age is
        // 6_000, so the fix is stale; a fix at 12_000 lies ahead of now and counts as stale too.
        return now < elapsedRealtimeNanos
                || now - elapsedRealtimeNanos > maxAgeNanos
    }

    /**
     * If location is stale, set speed to 0.
     */
    fun Location.resetStaleSpeed(maxAgeNanos: Long): Location {
        // Changes the receiver in place and returns the same instance, so every holder of this
        // Location sees the zeroed speed.
        if (isLocationStale(maxAgeNanos)) {
            speed = 0F
        }

        return this
    }
}
