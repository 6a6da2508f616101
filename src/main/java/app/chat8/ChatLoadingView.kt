/*
 * Builds a footer row for the chat list from a layout and spins its loading image with a linear
 * rotation whenever that image is attached to a window, clearing the rotation on detach. init must
 * run before getView or any other member, because all three fields are lateinit and only init
 * assigns them.
 */
package app.chat8

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import com.dalveren.foody.driver.my.R
import item.binder.ReleasableView

class ChatLoadingView : ReleasableView {

    private lateinit var context: Context
    private lateinit var loadingView: View
    private lateinit var rootView: View

    override fun getView(): View {
        return rootView
    }

    /**
     * Runs each time the footer row is bound. The attach listener registered in init starts the
     * rotation each time loadingView is attached and clears it on detach, so nothing is done here.
     */
    override fun release() {
    }

    fun init(context: Context) {
        this.context = context
        rootView = View.inflate(context, R.layout.chat_list_loading, null)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the full width and is as
        // tall as its content, centered.
        rootView.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            gravity = Gravity.CENTER
        }
        loadingView = rootView.findViewById(R.id.iv_loading)
        val rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.circle_loading)
        rotateAnimation.interpolator = LinearInterpolator()
        // The same Animation object is restarted on every attach, so a row that a list detaches
        // and reattaches resumes spinning without being bound again.
        loadingView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                loadingView.startAnimation(rotateAnimation)
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopAnimation()
            }

        })
    }

    fun stopAnimation() {
        loadingView.clearAnimation()
    }

    /**
     * Only the spinner image changes visibility; the root row itself stays as it is.
     */
    fun setLoadingVisibility(visibility: Int) {
        loadingView.visibility = visibility
    }
}
