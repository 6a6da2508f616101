/*
 * Lists the two call roles, each paired with a lowercase string value.
 */
package com.dalveren.calneria.model

enum class CallType(val stringValue: String) {
    Caller("caller"),
    Receiver("receiver")

}
