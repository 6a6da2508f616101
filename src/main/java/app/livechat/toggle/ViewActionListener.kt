/*
 * Callbacks for a view being shown or hidden and for checkbox changes.
 */
package app.livechat.toggle

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox

interface ViewActionListener {
    
    fun onViewShown(view: View)
    
    fun onViewHidden(view: View)

    fun onCheckBoxChanged(checkBox: AppCompatCheckBox)
}
