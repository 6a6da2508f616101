package com.dalveren.addon.networkinfo.proto

/** The kind of network the device is on, as the network-info bridge reports it to JS (its int value). */
enum class NetworkType(val value: Int) {
    UNKNOWN(0),
    WIFI(1),
    CELLULAR(2),
    DISCONNECTED(3),
}
