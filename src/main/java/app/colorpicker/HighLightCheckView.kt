/*
 * A LinearLayout that inflates one check box, lets callers read or set its checked state, and
 * forwards each check change to a single optional callback.
 */
package app.colorpicker

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import ui.binding.Address

class HighLightCheckView(context: Context) : LinearLayout(context) {
    private val binding = Address.inflate(LayoutInflater.from(context), this, true)

    private val highLightCheckBox: CheckBox = binding.rbCheckHighLight

    private var callback: HighLightCallback? = null

    init {
        // Changes made through setHighLightCheckState also reach the callback, and changes made
        // before a callback is set are dropped.
        binding.rbCheckHighLight.setOnCheckedChangeListener { _, isChecked ->
            callback?.onCheckChanged(isChecked)
        }
    }

    fun isHighLightChecked(): Boolean {
        return highLightCheckBox.isChecked
    }

    fun setHighLightCheckState(bCheck: Boolean) {
        highLightCheckBox.isChecked = bCheck
    }

    fun setHightLightCheckCallback(callBack: HighLightCallback) {
        callback = callBack
    }

    interface HighLightCallback {
        fun onCheckChanged(bCheck: Boolean)
    }

}
