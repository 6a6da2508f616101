/*
 * Shows an in-activity loading overlay rather than a real dialog. show marks the overlay visible
 * and posts a task with a 400 ms delay that inflates the overlay once, adds it full-screen to the
 * activity's frame layout and spins the wheel. hide marks it hidden, resets progress and stops the
 * spinner. Because the two share the hidden flag, a hide that comes before the delay ends stops
 * the overlay from appearing, and setProgress does nothing until the view exists.
 */
package app.loading

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.filepreview.LayoutRes2
import app.filepreview.StringRes2
import app.filepreview.ToastViewIds
import com.pnikosis.materialishprogress.ProgressWheel
import ui.utils.UiThreadHandler

class LoadingDialog2 internal constructor(private val mActivity: Activity) {
    private var contentView: View? = null
    private var progressWheel: ProgressWheel? = null
    private var progressText: TextView? = null
    /**
     * Progress mode is set on the wheel only when the view is first inflated, but spinning is
     * skipped on every show while this flag is true.
     */
    var linear = false
    private var progress = 0
    private var cancelable = false
    private var hidden = true

    internal fun hide() {
        if (hidden) {
            return
        }
        progress = 0
        hidden = true
        if (contentView != null) {
            contentView!!.visibility = View.GONE
        }
        if (progressWheel != null) {
            progressWheel!!.stopSpinning()
        }
    }

    @JvmOverloads
    internal fun show(optMessage: String? = null) {
        if (!hidden) {
            return
        }
        progress = 0
        hidden = false

        // The view is created lazily and only shown if it is still wanted after the delay.
        UiThreadHandler.postDelayed(Runnable  {
            if (hidden) return@Runnable
            if (mActivity.isFinishing) {
                return@Runnable
            }
            if (contentView == null) {
                contentView = View.inflate(mActivity, LayoutRes2.layoutSecond, null)
                progressWheel = contentView?.findViewById<View>(ToastViewIds.progressWheel) as ProgressWheel
                progressText = contentView?.findViewById<View>(ToastViewIds.progressText) as TextView?
                if (cancelable) {
                    contentView?.setOnClickListener { hide() }
                }
                if (progressWheel != null) {
                    if (linear) {
                        progressWheel!!.setLinearProgress(true)
                        progressWheel!!.setInstantProgress(0f)
                    } else if (!TextUtils.isEmpty(optMessage)) {
                        progressText?.text = optMessage
                    } else {
                        progressText?.setText(StringRes2.stringSecond)
                    }
                }
                (mActivity.findViewById<View>(ToastViewIds.frameLayout) as FrameLayout).addView(
                    contentView,
                    FrameLayout.LayoutParams(-1, -1)
                )
            }
            contentView!!.visibility = View.VISIBLE
            if (!linear && progressWheel != null) {
                progressWheel!!.spin()
            }
        }, 400)
    }

    internal fun setProgress(progress: Int) {
        if (progressWheel != null) {
            // Progress never goes backwards. For example, after 60 a call of setProgress(40) keeps
            // 60, so the wheel gets 0.6 and the text reads 60%. Each show or hide resets it to 0.
            this.progress = if (this.progress >= progress) this.progress else progress
            progressWheel!!.setProgress(this.progress / 100.0f)
            progressText!!.text = "${this.progress}%"
        }
    }

}
