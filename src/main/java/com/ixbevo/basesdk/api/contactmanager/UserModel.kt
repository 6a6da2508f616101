/*
 * User record tied to a contact, with phoneNumber as the only required field and defaulted account
 * fields; dataJson is plain String text here, unlike the JsonObject in ContactResultModelV2.
 */
package com.ixbevo.basesdk.api.contactmanager

import androidx.annotation.Keep

@Keep
data class UserModel(
        var phoneNumber: String,
        var contactNames: Set<String> = mutableSetOf(),
        var shopeeUserName: String = "",
        var shopeepayUserId: String = "",
        var nickName: String = "",
        var shopeepayProfile: String = "",
        var formattedPhoneNumber: String = "",
        var accountStatus: Int = 0,
        var dataJson: String = ""
)
