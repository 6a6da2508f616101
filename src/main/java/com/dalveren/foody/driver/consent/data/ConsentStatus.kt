package com.dalveren.foody.driver.consent.data

/**
 * A reply to a consent; status is the reply_status the consent API stores (0 = no reply yet).
 */
enum class ConsentStatus(val status: Long) {
    AGREE(1L),
    REJECT(2L),
}
