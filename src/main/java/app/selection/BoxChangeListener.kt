/*
 * This callback reports a HiddenBox together with the BoxChangeType of its change.
 */
package app.selection

import app.res.drawables.HiddenBox
import com.dalveren.selectionview.listener.BoxChangeType

interface BoxChangeListener {

    // box changes
    fun onBoxChanged(box: HiddenBox, changeType: BoxChangeType)
}
