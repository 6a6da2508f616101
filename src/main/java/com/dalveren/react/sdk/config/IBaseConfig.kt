package com.dalveren.react.sdk.config

interface IBaseConfig {
    fun isRNLogEnabled(): Boolean
}
