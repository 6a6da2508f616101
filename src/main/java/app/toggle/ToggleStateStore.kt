/*
 * The store is backed by a SparseArray, so getState returns null for an unknown key. putState
 * replaces any earlier state stored under the same key.
 */
package app.toggle

import android.util.SparseArray
import com.dalveren.android.widgets.toggleabletextview.state.ToggleState

/**
 * Keeps a [ToggleState] for each int key.
 */
class ToggleStateStore {

    private val toggleStates = SparseArray<ToggleState>()

    fun getState(key: Int): ToggleState? = toggleStates.get(key)

    fun putState(key: Int, state: ToggleState) {
        toggleStates.put(key, state)
    }
}
