/*
 * Gson-mapped profile payload whose profile defaults to an empty UserProfile and area to null.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserProfileResponse(
    @SerializedName("profile")
    var profile: UserProfile = UserProfile(),

    @SerializedName("area")
    val area: Area? = null
)
