/*
 * Pairs a nullable observable call-permission flag with a list of phone numbers.
 */
package app.chat.order2

import androidx.lifecycle.LiveData

data class InAppCallCondition (
    val isCanCall: LiveData<Boolean>?,
    val phoneNumber: List<String>
)
