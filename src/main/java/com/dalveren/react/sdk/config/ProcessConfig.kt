package com.dalveren.react.sdk.config

import com.dalveren.react.sdk.packagemanager.app.AppRecord

interface ProcessConfig {
    fun isEnablePreloadProcess(): Boolean
    fun getMaxProcess(): Int
    fun getRecyclingThreshold(): Int
    fun allSpecifyProcess(): List<String>
    fun specifyProcess(appRecord: AppRecord): String
}
