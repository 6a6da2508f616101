package dto

import com.google.gson.annotations.SerializedName
import driver.dto.DriverProfile

/** The tier-level configs answer: one config per asked level (RemoteDriverDataSource asks one). */
data class TierLevelConfigs(
    @SerializedName("configs")
    val configs: List<DriverProfile> = emptyList(),
)
