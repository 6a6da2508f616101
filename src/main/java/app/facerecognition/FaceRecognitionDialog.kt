/*
 * Dialog sized to 90% of the visible display frame that binds a config bean to its layout and
 * hands the parsed maxFileSize to a callback each time it is dismissed.
 */
package app.facerecognition

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.PopupInputBinding
import com.dalveren.foody.driver.my.R

class FaceRecognitionDialog protected constructor(context: Context) : Dialog(context) {
    /**
     * Must be assigned before the dialog is created or dismissed, because onCreate and dismiss
     * both read it.
     */
    lateinit var config: FaceRecognitionConfigBean
    var callback: ConfigResultCallback? = null

    override fun dismiss() {
        super.dismiss()
        // A null or non-numeric value, such as "abc", reaches the callback as null.
        callback?.callback(config.maxFileSize?.toLongOrNull())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a window, the dialog skips sizing and sets no content.
        window ?: return
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val popupRect = Rect()
        window!!.decorView.getWindowVisibleDisplayFrame(popupRect)
        val parmas = window!!.attributes
        parmas.run {
            // For example, a 1080×1920 frame gives a dialog of 972×1728.
            width = (popupRect.width() * 0.9f).toInt()
            height = (popupRect.height() * 0.9f).toInt()
        }
        window!!.attributes = parmas
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context), R.layout.face_recognition_config_dialog_layout, null, false
        ) as PopupInputBinding
        setContentView(binding.root)
        binding.apply {
            uiState = this@FaceRecognitionDialog.config
            // The binding's config variable receives the dialog itself, so the layout can call
            // dismissDialog.
            config = this@FaceRecognitionDialog
        }
    }

    fun dismissDialog() {
        dismiss()
    }
}
