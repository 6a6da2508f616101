package com.dalveren.luban.api.launch



interface LaunchModuleApi {
    fun reportNow(reportSource: Int)
}
