/*
 * Base for view models that expose loading, result, error and finished state to the UI. Each value
 * sits in a public MutableLiveData, and the matching LiveData property refers to the same object,
 * so writes through either are seen by observers; subclasses fill them in fetchConsents.
 */
package app.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContextHolder
import consent.ConsentText
import dispatch.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

abstract class BaseViewModel : ViewModel() {
    val loadingState = MutableLiveData(false)
    val resultState = MutableLiveData<ConsentText>()
    val errorMessageState = MutableLiveData<String>()
    val finishedState = MutableLiveData<Boolean>()

    val loading: LiveData<Boolean> = loadingState
    val result: LiveData<ConsentText> = resultState
    val errorMessage: LiveData<String> = errorMessageState
    val finished: LiveData<Boolean> = finishedState

    /** Loads what the page shows into the states above. */
    abstract fun fetchConsents()

    fun getStringFromRes(@StringRes id: Int): String {
        return AppContextHolder.accessor.getAppContext().getString(id)
    }

    /**
     * Runs block on the dispatcher from AppDispatchers and suspends the caller until the block
     * returns its value.
     */
    suspend fun <T> runOnDispatcher(block: suspend CoroutineScope.() -> T): T {
        return withContext(AppDispatchers.dispatcher(), block)
    }
}
