/*
 * Checks that a FloatingViewInfo's view type matches the class of its data, then builds the
 * wrapper and view for one of three supported types. A mismatch or an unknown type throws
 * IllegalArgumentException in debug builds. In other builds checkViewInfo returns normally and
 * createViewWrapper returns null for unknown types.
 */
package app.floatingview

import android.content.Context
import app.AppContextHolder
import com.dalveren.foody.driver.floatingview.FloatingViewWrapper
import com.dalveren.foody.driver.floatingview.ViewType
import com.dalveren.foody.driver.floatingview.impl.SimpleNotifyFloatView
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.im.data.V5ChatMsgNotifyData
import com.dalveren.foody.driver.im.view.ChatMsgNotifyFloatingView
import com.dalveren.foody.driver.im.view.ChatV5MsgNotifyFloatingView
import floatingview.FloatingViewInfo
import notifyclick.NotifyData

object FloatingViewFactory {


  /**
   * Throws only when the app is debuggable, and otherwise returns Unit so the caller keeps going.
   */
  fun failInvalidViewType(): Unit = when (AppContextHolder.isDebug) {
    true -> throw IllegalArgumentException(
        "createViewWrapper failed: view type or data is not valid"
    )

    else -> Unit
  }


  fun <T : Any> checkViewInfo(viewInfo: FloatingViewInfo<T>) {
    when (viewInfo.viewType) {
      ViewType.VIEW_TYPE_IM_MSG_NOTIFY -> {
        // The safe cast gives null when the data has another type, so that case fails the check.
        if (viewInfo.data as? ChatMsgNotifyData == null) {
          failInvalidViewType()
        }
      }

      ViewType.VIEW_TYPE_V5_IM_MSG_NOTIFY -> {
        if (viewInfo.data as? V5ChatMsgNotifyData == null) {
          failInvalidViewType()
        }
      }
      ViewType.VIEW_TYPE_SIMPLE_NOTIFY -> {
        if (viewInfo.data as? NotifyData == null) {
          failInvalidViewType()
        }
      }

      else -> failInvalidViewType()
    }
  }

  fun <T : Any> createViewWrapper(
      context: Context,
      viewInfo: FloatingViewInfo<T>,
  ): FloatingViewWrapper<T>? {
    checkViewInfo(viewInfo)
    // Each branch pairs a view class with the info cast to that view's data type. These generic
    // casts are unchecked, so they rely on checkViewInfo having matched the data first.
    val viewWrapper = when (viewInfo.viewType) {
      ViewType.VIEW_TYPE_IM_MSG_NOTIFY ->
        FloatingViewWrapper(
            ChatMsgNotifyFloatingView(context),
            viewInfo as FloatingViewInfo<ChatMsgNotifyData>
        )

      ViewType.VIEW_TYPE_V5_IM_MSG_NOTIFY ->
        FloatingViewWrapper(
            ChatV5MsgNotifyFloatingView(context),
            viewInfo as FloatingViewInfo<V5ChatMsgNotifyData>
        )

      ViewType.VIEW_TYPE_SIMPLE_NOTIFY ->
        FloatingViewWrapper(
            SimpleNotifyFloatView(context),
            viewInfo as FloatingViewInfo<NotifyData>
        )

      else -> null.also {
        failInvalidViewType()
      }
    } ?: return null
    // Casts back to the caller's T. The branch chosen from viewType decides which data type T
    // really is.
    @Suppress("UNCHECKED_CAST")
    return viewWrapper as FloatingViewWrapper<T>
  }
}
