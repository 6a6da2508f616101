package com.dalveren.apm.base.api.net

/** The network monitor's request record, under the name the request trackers use. */
typealias NetInfo = com.dalveren.luban.api.network.okhttp.data.NetInfo
