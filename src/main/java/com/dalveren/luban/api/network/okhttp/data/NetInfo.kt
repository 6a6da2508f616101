package com.dalveren.luban.api.network.okhttp.data

/** One network request as the network monitor reports it: its url and the network type it went over (NetType.info). */
class NetInfo(
    var url: String = "",
    var netType: String = "",
)
