/*
 * Floating countdown bubble that can be dragged vertically and tapped to dismiss its task.
 * setSlcTaskInfo stores the task and subscribes to a countdown LiveData from CountDownManager,
 * whose Running states update the text. The observer is also added on window attach and removed on
 * detach. Touch handling records the start point on down, moves the view on move, and treats a
 * quick up as a tap.
 */
package peldaren

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.countdown.CountDownManager
import app.countdown.CountDownManager.CountDownState
import app.databinding.PendingTaskBinding
import app.slc.SlcServiceHolder
import app.slc.SlcUtils
import order.HovOrderSlcData
import checkin.UserRepository
import com.dalveren.android.foody.kit.ui.StatusBarHelper

class PendingTaskView : FrameLayout {
  private lateinit var binding: PendingTaskBinding
  private var statusBarHeight = 0
  private var parentHeight = 0

  /**
   * downTime, downRawY and startY are captured on ACTION_DOWN and read later by moveView and
   * isTapping.
   */
  private var downTime = 0L
  private var downRawY = 0f
  private var startY = 0f

  private var task: HovOrderSlcData? = null
  private var taskLiveData: LiveData<CountDownManager.CountDownState>? = null

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    initView(context)
  }

  private fun initView(context: Context) {
    // Inflated with attachToParent true, so the layout becomes this FrameLayout's child.
    binding = PendingTaskBinding.inflate(LayoutInflater.from(context), this, true)
    statusBarHeight = StatusBarHelper.getStatusBarHeight(this.context)
    isClickable = true
  }

  fun onTaskClick() {
    // Does nothing when there is no task or the task has no id.
    task?.taskId?.let {
      SlcServiceHolder.getService().dismissTask(it)
    }
  }

  private fun recordTouchDown(event: MotionEvent) {
    startY = y
    downRawY = event.rawY
    downTime = System.currentTimeMillis()
  }

  private fun captureParentHeight() {
    (parent as? ViewGroup)?.let { parentView ->
      parentHeight = parentView.height
    }
  }

  /**
   * For example, startY 500, down rawY 800 and move rawY 600 give newY 300. It is then clamped:
   * with a 60 px status bar, parentHeight 2000 and height 150, y stays within 60..1850.
   */
  private fun moveView(event: MotionEvent) {
    val deltaY = event.rawY - downRawY
    var newY = startY + deltaY

    if (newY < statusBarHeight) {
      newY = statusBarHeight.toFloat()
    }

    if (newY > parentHeight - height) {
      newY = (parentHeight - height).toFloat()
    }

    y = newY
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    taskLiveData?.observeForever(taskObserver)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    taskLiveData?.removeObserver(taskObserver)
  }

  /**
   * Returns true for every action so the view keeps receiving the rest of the gesture after
   * ACTION_DOWN.
   */
  override fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        recordTouchDown(event)
        captureParentHeight()
      }

      MotionEvent.ACTION_MOVE -> {
        moveView(event)
      }

      MotionEvent.ACTION_UP-> {
        if (isTapping()) {
          onTaskClick()
        }
      }
    }
    return true
  }

  private fun isTapping(): Boolean {
    // Only time since down counts, so a drag released within 150 ms is still treated as a tap.
    return System.currentTimeMillis() - downTime < 150L
  }

  private val taskObserver = Observer<CountDownState> { state ->
    onTaskInfoChanged(state)
  }

  private fun onTaskInfoChanged(state: CountDownState) {
    // Non-Running states are ignored; a Running state with exactly 0 ms left also notifies
    // UserRepository.
    if (state is CountDownState.Running) {
      val remainingMillis = state.remainingMillis
      val text = SlcUtils.formatDuration(remainingMillis)
      binding.countDownText.text = text
      if (remainingMillis == 0L) {
        UserRepository.onCountDownFinished()
      }
    }
  }

  fun setSlcTaskInfo(task: HovOrderSlcData) {
    this.task = task
    // If taskId or maxExpireTime is null, the task is stored but the previous countdown
    // subscription is left as it was.
    task.taskId?.let { taskId ->
      task.maxExpireTime?.let { key ->
        taskLiveData?.removeObserver(taskObserver)
        taskLiveData = CountDownManager.startCountDown(task.triggerType, taskId, key)
        taskLiveData?.observeForever(taskObserver)
      }
    }
  }
}
