package checkin

import com.dalveren.foody.driver.user.model.UserProfileResponse
import app.common.LazyFactory
import json.toJsonString
import preference.PrefDelegate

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

}
