package checkin

import com.dalveren.foody.driver.user.model.UserProfileResponse
import app.common.LazyFactory
import json.toJsonString
import preference.PrefDelegate
import com.dalveren.android.base.common.gson.Gsons

class UserProfileCache {

    companion object {
        /**
         * JSON of a default-constructed UserProfileResponse, built once on first use.
         */
        private val DEFAULT by LazyFactory.create {
            UserProfileResponse().toJsonString().orEmpty()
        }
    }

    var userProfileRawRsp by PrefDelegate("UserProfileRspSpStore", "userProfileRawRsp", DEFAULT)

    /** The area id of the cached profile response; empty while it names no area. */
    val areaId: String
        get() = Gsons.gson.fromJson(userProfileRawRsp, UserProfileResponse::class.java)?.area?.id.orEmpty()

}
