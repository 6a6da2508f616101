/*
 * Holds the problem items that the list screen shows and taps hand back.
 */
package app.problems

import androidx.lifecycle.ViewModel

class ProblemsViewModel : ViewModel() {

    data class ProblemsItem(val timeStr: String,
                            val time: Long,
                            val type: String,
                            val preview: String,
                            val content: String,
                            val blockColor: Int)

    /**
     * Starts empty and is changed only on the main thread.
     */
    val items = ArrayList<ProblemsItem>()

}
