package com.dalveren.foody.driver.login.tob.protocol

import action2.RequestKey
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import com.squareup.wire.Message
import command.LongCommandSender

/**
 * The tob-token login command: the client id with a login page's nonce or the last tob token.
 * The request id is taken from the session when the message is built.
 */
class TobTokenLoginRequest(
    val clientId: String?,
    val nonce: String?,
    val lastToken: String?
) : LongCommandSender() {

    override fun getType(): Int = CommandExt.CMD_TOB_TOKEN_LOGIN.value

    override fun getHeaderType(): Int = ServerID.CORE_SERVER_EXT.value

    override fun getMessage(): Message = RequestTobTokenLogin.Builder()
        .requestid(session.buildKey())
        .clientid(clientId)
        .nonce(nonce)
        .last_token(lastToken)
        .build()

    /** The request's key, which the reply carries back as its request id. */
    fun header(): RequestKey? = session
}
