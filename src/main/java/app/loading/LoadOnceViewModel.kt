package app.loading

import androidx.lifecycle.ViewModel

abstract class LoadOnceViewModel : ViewModel() {
    private var created = false

    // Calls onCreate only on the first call and returns this view model.
    fun <T : LoadOnceViewModel> ensureCreated(): T {
        return if (created) {
            // The cast is unchecked, so T must match this view model's real type or the caller
            // gets a ClassCastException.
            this as T
        } else {
            // Set before onCreate so a call made from inside onCreate does not run it again.
            created = true
            onCreate()
            this as T
        }
    }

    abstract fun onCreate()
}
