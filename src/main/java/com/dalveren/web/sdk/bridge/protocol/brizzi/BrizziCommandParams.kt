package com.dalveren.web.sdk.bridge.protocol.brizzi

import yc.c_2

/**
 * Only reffNumber may be null. The other four are required.
 */
data class BrizziCommandParams(
    @c_2("token")
    val token: String,
    @c_2("consumerSecret")
    val consumerSecret: String,
    @c_2("userName")
    val userName: String,
    @c_2("command")
    val command: String,
    @c_2("reffNumber")
    val reffNumber:String?
)
