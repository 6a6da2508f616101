/*
 * Bridge response holding a Brizzi card's number, status, balances and history; every field
 * defaults to null, so any subset can be supplied.
 */
package com.dalveren.web.sdk.bridge.protocol.brizzi

import bridge.BaseResponse2 as BaseBridgeResponse

data class BrizziCard(
    val cardNumber: String? = null,
    val perso: String? = null,
    val issuerCode: String? = null,
    val status: String? = null,
    val lastTrxDate: String? = null,
    val sumDebit: String? = null,
    val balance: String? = null,
    val pendingBalance: String? = null,
    val extra: Any? = null,
    val history: List<BrizziHistory>? = null
) : BaseBridgeResponse()
