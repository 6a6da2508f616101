/*
 * Shows a non-cancelable loading dialog with a looping Lottie animation and an optional progress
 * line made of a message and a percentage. Each setter stores its value and then redraws both text
 * views through refreshViews. show, hide and dismiss start, pause and clear the animation to
 * follow the dialog's visibility.
 */
package app.dialog3

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.dalveren.foody.driver.my.R

class ProgressDialog(context: Context) : Dialog(context) {

    private var progressText: TextView? = null
    private var contentText: TextView? = null
    private var lottieView: LottieAnimationView? = null

    private var message: String = ""
    /**
     * A value of -1 means no percentage; the progress line is then hidden even when a message is
     * set.
     */
    private var percent: Int = -1
    private var content: String = ""

    class Builder(private val context: Context) {

        private var text: String = ""
        /**
         * This defaults to 0 rather than -1, so a built dialog with non-blank text shows a
         * percentage, such as "Loading 0%".
         */
        private var percent: Int = 0
        private var content: String = ""

        fun setText(text: String): Builder {
            this.text = text
            return this
        }

        fun build(): ProgressDialog {
            val dialog = ProgressDialog(context)
            dialog.setMessage(text)
            dialog.setPercent(percent)
            return dialog
        }
    }

    private fun init(context: Context, style: Int) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.common_progree_dialog, null, false)
        setContentView(dialogView)

        val window = window
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        window?.setDimAmount(0f)

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        progressText = dialogView.findViewById(R.id.txt_progress)
        contentText = dialogView.findViewById(R.id.txt_content)

        lottieView = dialogView.findViewById(R.id.lottie_view)
        with(lottieView as LottieAnimationView) {
            setAnimation("loading.json")
            repeatCount = LottieDrawable.INFINITE
        }
    }

    fun setPercent(percent: Int) {
        this.percent = percent
        refreshViews()
    }

    fun setMessage(value: String) {
        this.message = value
        refreshViews()
    }

    private fun refreshViews() {
        // With message "Uploading" and percent 40, the line reads "Uploading 40%". With percent -1
        // the text is still assigned, but the view stays hidden.
        this.progressText?.isVisible = message.isNotBlank() && percent != -1
        this.contentText?.isVisible = content.isNotBlank()

        this.contentText?.text = this.content

        if (percent == -1) {
            this.progressText?.text = this.message
        } else {
            this.progressText?.text = "${this.message} $percent%"
        }
    }

    override fun dismiss() {
        super.dismiss()
        lottieView?.clearAnimation()
    }

    override fun hide() {
        super.hide()
        lottieView?.pauseAnimation()
    }

    override fun show() {
        super.show()
        lottieView?.playAnimation()
    }

    /**
     * This block runs after the view fields above are set to null, in declaration order, so the
     * views are found before any setter called from Builder reaches refreshViews.
     */
    init {
        init(context, 0)
    }
}
