/*
 * Keeps the state of a debug screen for a mocked GPS position. Latitude, longitude and an enable
 * flag persist as preferences and are pushed into MockLocationRepo. LiveData fields hold the text
 * inputs, the formatted location and the switch state. Input goes from latText and lonText through
 * submitMockLocation, which validates it, stores it and calls refreshMockLocation to sync
 * everything.
 */
package app.debug

import android.widget.CompoundButton
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContextHolder
import app.location3.MockLocationRepo
import app.log.AppLogger
import app.preference.BooleanPreference
import preferences.PreferenceFloat
import app.servicelocator.ServiceLoader
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.widgets.ToastUtil

class MockGpsViewModel : ViewModel() , CompoundButton.OnCheckedChangeListener {

  /**
   * Starts from the repository's flag, and init then overwrites it with the stored preference.
   */
  val mockEnabledState = MutableLiveData(MockLocationRepo.isMockEnabled())
  val lonText = MutableLiveData<String>()
  val latText = MutableLiveData<String>()
  val locationText = MutableLiveData<String>()

  /**
   * Coordinates are stored as Float, so parsed Double input keeps only about seven significant
   * digits.
   */
  var latSp: Float by PreferenceFloat("MockGpsSp", "lat", 0f)
  var lonSp: Float by PreferenceFloat("MockGpsSp", "lon", 0f)
  var enable: Boolean by BooleanPreference("MockGpsSp", "enable", false)

  init {
    refreshMockLocation()
    mockEnabledState.value = enable
    val lat = MockLocationRepo.getMockLatitude()
    val lon = MockLocationRepo.getMockLongitude()
    // Replaces the text that refreshMockLocation just wrote with what the repository reports, and
    // falls back to "unset" if either coordinate is null.
    locationText.value = if (lat != null && lon != null) {
      formatLocation(lat, lon)
    } else {
      "unset"
    }
  }

  @MainThread
  fun submitMockLocation() {
    val lon = lonText.value
    val lat = latText.value

    // lon < [-180, 180]; lat < [-90, 90]
    if (lon.isNullOrBlank() || lat.isNullOrBlank()) {
      AppLogger.warn("MockGPSModel") {
        "onChangeMockDataClicked() >>> empty input, lon[$lon] lat[$lat]"
      }
      ToastUtil.showToast(
        AppContextHolder.accessor.appContext,
        "Empty input",
        5000
      )
      return
    }

    val lt = lat.toDoubleOrNull()
    val lg = lon.toDoubleOrNull()
    // Both strings must parse and fall within the bounds. For example, lat "95" parses to 95.0 and
    // is rejected, while "-6.16" passes.
    if (lg == null || lt == null || lt !in -90f..90f || lg !in -180f..180f) {
      AppLogger.warn("MockGPSModel", ) {
        "onChangeMockDataClicked() >>> invalid params, lon[$lon] lat[$lat]"
      }
      ToastUtil.showToast(
        AppContextHolder.accessor.appContext,
        "Invalid params",
        5000
      )
      return
    }

    // Preferences are written first because refreshMockLocation reads them back.
    latSp = lt.toFloat()
    lonSp = lg.toFloat()
    refreshMockLocation()
    ToastUtil.showToast(
      AppContextHolder.accessor.appContext,
      "Update Success: ${locationText.value}",
      1
    )
  }

  fun applyPresetLocation(pos: Int) {
    // Values outside 0..3 change nothing. Presets only fill the text fields and take effect after
    // submitMockLocation.
    when (pos) {
      0 -> {
        // Kuala Lumpur 吉隆坡
        latText.value = "3.14462902"
        lonText.value = "101.68974571"
      }
      1 -> {
        // Bangkok 曼谷
        latText.value = "13.77979616"
        lonText.value = "100.50712083"
      }
      2 -> {
        // Ho Chi Minh City 胡志明市
        latText.value = "10.729913"
        lonText.value = "106.700475"
      }
      3 -> {
        // Jakarta 雅加达
        latText.value = "-6.1609175"
        lonText.value = "106.85324"
      }
    }
  }

  @MainThread
  fun openMapPage() {
    val url = "https://epsg.io/map"
    ServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")?.putString("url", url)?.build()
  }

  fun refreshMockLocation() {
    MockLocationRepo.setMockLocation(latSp, lonSp)
    MockLocationRepo.setMockEnabled(enable)
    locationText.value = formatLocation(latSp, lonSp)
    // Rewrites the inputs from the stored floats, which discards any unsaved text.
    lonText.value = lonSp.toString()
    latText.value = latSp.toString()
  }

  fun formatLocation(lat: Float, lon: Float) = "Lat:$lat Lon:$lon"

  override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    // This check avoids notifying observers again with an unchanged value.
    if (mockEnabledState.value != isChecked) {
      mockEnabledState.value = isChecked
    }
    enable = isChecked
    MockLocationRepo.setMockEnabled(isChecked)
    ToastUtil.showToast(
      AppContextHolder.accessor.appContext,
      if (isChecked) "Mock Open" else "Mock Closed",
      3000
    )
  }

  companion object
}
