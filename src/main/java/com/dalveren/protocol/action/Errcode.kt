package com.dalveren.protocol.action

/**
 * Result codes of the server's replies; OK (0) is success, as the HTTP replies' code field has it.
 */
enum class Errcode(val value: Int) {
    OK(0),
    UNKNOWN(1),
    NOTFOUND(2),
    FRAUD(3),
    CHAT_CANCELORDER_WARNING(4)
}
