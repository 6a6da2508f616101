package com.dalveren.foody.driver.login.tob.protocol

import action2.RequestKey
import callback2.MessageCallback
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import com.squareup.wire.Message
import command.LongCommandSender

/**
 * The tob logout command for a client id and its tob token. Setting [callback] sends it; the
 * reply goes to that callback.
 */
class TobLogoutRequest(
    val clientId: String?,
    val tobToken: String?
) : LongCommandSender() {

    val key: RequestKey?
        get() = session

    var callback: MessageCallback<ResponseTobLogout>? = null
        set(value) {
            field = value
            if (value != null) send(value)
        }

    override fun getType(): Int = CommandExt.CMD_TOB_LOGOUT.value

    override fun getHeaderType(): Int = ServerID.CORE_SERVER_EXT.value

    override fun getMessage(): Message = RequestTobLogout.Builder()
        .requestid(session.buildKey())
        .clientid(clientId)
        .tob_token(tobToken)
        .build()
}
