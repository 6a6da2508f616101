package app.language

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.support2.GlobalConfig
import com.dalveren.foody.driver.setting.NavigationSettingsActivity.NavigationOption

/**
 * The navigation settings screen's state: the map app that opens a delivery's route (the one saved
 * in GlobalConfig.selectedMaps, which MapNavigator reads; none saved means MapNavigator asks each
 * time), changed by the radio buttons and saved on leaving.
 */
class MapAppViewModel : ViewModel() {

    private val selectedOptionState =
        MutableLiveData(NavigationOption.fromPackageName(GlobalConfig.instance.selectedMaps))
    val selectedOption: LiveData<NavigationOption?> = selectedOptionState

    fun onOptionSelected(option: NavigationOption) {
        selectedOptionState.value = option
    }

    fun saveMapApp() {
        selectedOptionState.value?.let {
            GlobalConfig.instance.selectedMaps = it.packageName
        }
    }
}
