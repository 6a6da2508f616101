/*
 * Decides whether the consent prompt should be offered and publishes that decision on two LiveData
 * streams that always receive the same value. A persisted boolean flag is stored alongside it but
 * does not affect the decision. refreshConsent must run on the main thread because it sets values
 * synchronously, while reset may run on any thread.
 */
package app.consent

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import checkin.UserRepository
import ntp.Clock2
import app.log.LoggerFacade
import prefs.BooleanPreference
import java.util.Calendar
import java.util.Date

private const val TAG = "DriverAppKJNTosManager"

/**
 * 管理 Consent 功能的開啟與關閉
 * 檢查用戶
 * 及尖峰時段
 * @see isPeakHour
 */
object ConsentManager {
  private val profileRefreshPref = BooleanPreference("consent", "profile_refresh_after_update", false)
  /**
   * Delegates to the preference, so reads and writes persist under key
   * "profile_refresh_after_update" and default to false.
   */
  private var refreshAfterUpdate by profileRefreshPref

  private val consentState = MediatorLiveData<Boolean>()
  private val consentSignal: MutableLiveData<Boolean> = MutableLiveData(false)

  fun getConsentState(): LiveData<Boolean> {
    return consentState
  }
 
  fun getProfileRefreshAfterUpdate(): Boolean {
    return refreshAfterUpdate
  }

  fun getConsentSignal() = consentSignal

  fun isPeakHour(): Boolean {
    // Works out minutes since midnight in the user's time zone and tests them against half-open
    // windows. For example, Friday 13:59 gives 839, which falls in 750 until 840, so the result is
    // true; at 14:00 the value is 840 and the result is false.
    val calendar = Calendar.getInstance(UserRepository.getTimeZone()).apply {
      time = Date(Clock2.instance.currentTimeMillis())
    }
    val hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
    val minute = calendar.get(Calendar.MINUTE)
    val currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
    val currentMinutes = hourOfDay * 60 + minute

    val peakHourSet = if (currentDayOfWeek == Calendar.FRIDAY) {
      listOf(12 * 60 + 30 to 14 * 60, 17 * 60 to 19 * 60)
    } else {
      listOf(11 * 60 to 13 * 60, 17 * 60 to 19 * 60)
    }
    LoggerFacade.info(TAG) {
      "currentMinutes $currentMinutes"
    }
    return peakHourSet.any { (start, end) -> currentMinutes in start until end }
  }

  fun setProfileRefreshAfterUpdate(value: Boolean) {
    refreshAfterUpdate = value
  }
   
  /**
   * 重新檢查各功能狀態
   */
  @MainThread
  fun refreshConsent(isSigned: Boolean, deliveryOrdersSize: Int?) {
    val user = UserRepository
    val name = user.getDriverDetailLiveData().value?.userProfile?.name
    val active = user.isActive(user.getCurrentStatus())
    val peakHour = isPeakHour()
    
    LoggerFacade.info(TAG) { 
      "name $name isActive $active isSigned $isSigned isPeakHour $peakHour deliveryOrderCount $deliveryOrdersSize"
    }

    // True only when the driver is active, unsigned, outside peak hours, has exactly zero orders
    // and has a non-empty name; a null order count yields false.
    val newValue = active && !isSigned && !peakHour && deliveryOrdersSize == 0 && !name.isNullOrEmpty()
    consentState.value = newValue
    consentSignal.value = newValue
  }

  fun reset() {
    // postValue applies the change later, so a pending reset can override a refreshConsent that
    // runs just after it.
    consentState.postValue(false)
    consentSignal.postValue(false)
  }
}
