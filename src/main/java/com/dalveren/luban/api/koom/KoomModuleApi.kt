package com.dalveren.luban.api.koom



interface KoomModuleApi {
    fun addWatchObject(obj: Any, key: String)
    fun forceDump()
}
