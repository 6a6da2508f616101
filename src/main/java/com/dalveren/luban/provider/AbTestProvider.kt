package com.dalveren.luban.provider

import androidx.annotation.Keep

/** The host's A/B-test values for the SDK; no value by default. */
@Keep
interface AbTestProvider {
    @Keep
    fun getConfig(key: String): String? = null
}
