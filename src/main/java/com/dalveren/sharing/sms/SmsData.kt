/*
 * Holds required message text and an optional phone number, null when omitted.
 */
package com.dalveren.sharing.sms

import androidx.annotation.Keep

@Keep
data class SmsData(
    val phoneNumber: String? = null,
    val text: String
)
