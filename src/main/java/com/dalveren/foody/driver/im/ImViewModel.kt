package com.dalveren.foody.driver.im

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The base of the chat view models: work launched on the main thread for as long as the model
 * lives, and a value handed in by the screen that hosts it (updateValue).
 */
abstract class ImViewModel : ViewModel() {

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)

    open fun updateValue(value: Any?) {}
}
