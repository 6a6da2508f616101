/*
 * Names where a push came from; CallService tracks its value as noti_type.
 */
package com.dalveren.calneria

enum class PushSource(val value: String) {
    Online("online"), Offline("offline")
}
