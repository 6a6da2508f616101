package com.dalveren.apm.base.thread

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * A gate that [check] suspends on until it is resumed; [setHasResume] (false) closes it again.
 */
class WaitCondition {

    private val state = MutableStateFlow(false)

    val hasResume: Boolean
        get() = state.value

    fun setHasResume(resumed: Boolean) {
        state.value = resumed
    }

    fun resume() {
        state.value = true
    }

    suspend fun check() {
        state.first { it }
    }
}
