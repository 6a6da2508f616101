/*
 * Shows a 55dp round floating icon for an ongoing voice call, anchored at the bottom-start corner,
 * whose background and label follow the call state. show() places the icon and then subscribes to
 * the call manager's state LiveData. The state observer then subscribes to or drops the duration
 * LiveData, and it dismisses the window once the call is disconnected or released. dismiss()
 * removes both observers, so each show() needs a matching dismiss(). When a touch is released the
 * icon snaps to the nearer side edge, and both show and click send a tracking event with the
 * channel, status and order id.
 */
package app.welvotia

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.AppContextHolder
import app.call.CallReporter
import app.json.optString
import callui.DialogStyles
import callui.R
import com.dalveren.calneria.core.calllstate.VoipState
import calneria.call.CallManager
import calneria.voip.VoipCaller
import app.log.LoggerFacade
import com.google.gson.JsonObject
import util.DensityUtils

class FloatCallView(context: Context, onClick: () -> Unit) :
  FloatingWindow(
    FloatingWindow.create(context, R.layout.view_float_call)
      .setTouchable(true)
      .setGravity(Gravity.START or Gravity.BOTTOM)
      .setWidth(DensityUtils.dpToPx(context, 55))
      .setHeight(DensityUtils.dpToPx(context, 55))
      .setOffsetX(DensityUtils.dpToPx(context, 0))
      .setOffsetY(DensityUtils.dpToPx(context, 116))
  ) {

  private var callState: VoipState? = null
  /**
   * Read once at construction and used as the snapping range in animateToEdge.
   */
  private var screenWidth = DensityUtils.getScreenWidth(AppContextHolder.accessor.getAppContext())

  private val container: LinearLayout = findView(R.id.ll_mini_call)
  private val titleView: TextView = findView(R.id.tv_text)
  private val callManager: VoipCaller by lazy { CallManager.voipCaller }

  /**
   * Duration updates are attached only while CONNECTED; any other state detaches them and sets the
   * waiting text, so the label stops showing the last duration.
   */
  private val callStateObserver = Observer<VoipState> {
    callState = it
    LoggerFacade.debug("FloatCallView") { "callStateObserver: $it" }
    val connected = it == VoipState.CONNECTED
    container.setBackgroundResource(if (connected) R.drawable.bg_float_call_connected else R.drawable.bg_float_call_waiting)

    if (connected) {
      callManager.durationLiveData.observeForever(statusObserver)
    } else {
      callManager.durationLiveData.removeObserver(statusObserver)
      titleView.setText(DialogStyles.waitingText)
    }

    // dismiss() also unregisters this observer.
    if (it == VoipState.DISCONNECTED || it == VoipState.RELEASED) {
      dismiss()
    }
  }

  private val statusObserver = Observer<String> {
    titleView.text = it
  }

  private var animator: ValueAnimator? = null

  init {
    LoggerFacade.debug("FloatCallView") { "FloatCallView init:" }
    // An oval outline together with clipToOutline clips the square container to a circle.
    container.outlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View?, outline: Outline?) {
        val width = view?.width ?: 0
        val height = view?.height ?: 0
        outline?.setOval(0, 0, width, height)
      }
    }
    container.clipToOutline = true

    container.setOnClickListener {
      CallReporter.tracker?.let { tracker ->
        val params = JsonObject().apply {
          addProperty("channel_id", callManager.callInfo?.channelInfo?.channelId)
          addProperty("status", getStatusText())
          addProperty("order_id", callManager.callInfo?.contextInfo?.bizData?.foodBizData?.optString("order_id"))
        }
        tracker.track("dynamic_page_type", operation = "click", target = "call_floating_icon", data = params)
      }
      onClick.invoke()
    }
  }

  override fun show(): Boolean {
    // Every show resets the position to the left edge, 116dp up, which discards where the user
    // last dragged the icon.
    layoutParams.apply {
      y =
        context.run { DensityUtils.dpToPx(this, 116) }
      x = 0
    }
    val ret = super.show()
    // Registered after the window is shown; LiveData delivers the current state at once, so a call
    // that has already ended dismisses the icon straight away.
    callManager.stateLiveData.observeForever(callStateObserver)
    CallReporter.tracker?.let { tracker ->
      val params = JsonObject().apply {
        addProperty("channel_id", callManager.callInfo?.channelInfo?.channelId)
        addProperty("status", getStatusText())
        addProperty("order_id", callManager.callInfo?.contextInfo?.bizData?.foodBizData?.optString("order_id"))
      }
      tracker.track("dynamic_page_type", operation = "impression", target = "call_floating_icon", data = params)
    }
    return ret
  }

  override fun dismiss() {
    super.dismiss()
    callManager.stateLiveData.removeObserver(callStateObserver)
    callManager.durationLiveData.removeObserver(statusObserver)
  }

  override fun onTouchRelease(view: View?) {
    view?.let { animateToEdge(view) }
  }

  // Snaps the floating icon to the nearer horizontal screen edge.
  private fun animateToEdge(view: View) {
    // Example: with a 1080px screen and a 150px icon, x 400 gives a center of 475, below 540, so
    // the icon snaps to 0; x 600 gives 675 and it snaps to 930.
    val centerX = layoutParams.x + container.measuredWidth / 2
    val targetX = if (centerX < screenWidth / 2) 0 else (screenWidth - container.measuredWidth)
    animator = ValueAnimator.ofInt(layoutParams.x, targetX)
    animator?.duration = 200L
    animator?.addUpdateListener { updatedAnimation ->
      if (isShowing) {
        layoutParams.x = updatedAnimation.animatedValue as Int
        windowManager.updateViewLayout(view, layoutParams)
      }
    }
    animator?.start()
  }

  /**
   * The click event and the impression event both send this text.
   */
  private fun getStatusText(): String {
    return if (callManager.stateLiveData.value == VoipState.CONNECTED) "on the line" else "waiting"
  }
}
