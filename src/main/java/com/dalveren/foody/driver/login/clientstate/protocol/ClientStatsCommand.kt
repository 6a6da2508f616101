/*
 * Sends a client-stats request as a long command: getType and getHeaderType give the IDs that
 * route it, and getMessage builds the protobuf payload from the client ID and the stats.
 */
package com.dalveren.foody.driver.login.clientstate.protocol

import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID
import com.squareup.wire.Message
import command.LongCommandSender

class ClientStatsCommand(
    val clientId: String,
    val newInfo: ClientStats
) : LongCommandSender() {

    override fun getType(): Int {
        return CommandExt.CMD_CLIENT_STATS.value
    }

    override fun getHeaderType(): Int {
        return ServerID.CORE_SERVER_EXT.value
    }

    override fun getMessage(): Message {
        // Each request takes its ID from session.buildKey(), which is inherited from
        // LongCommandSender.
        return ClientStatsRequest.Builder()
            .requestid(session.buildKey())
            .clientid(clientId)
            .device_info(newInfo.toProtobuf())
            .build()
    }
}
