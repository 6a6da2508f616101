package app.debug2

import app.AppContextHolder
import com.dalveren.foody.driver.widgets.ToastUtil

/**
 * Does nothing unless the holder reports debug. The toast text spans three lines.
 */
fun showTodo(tag: String, funcName: String) {
    val holder = AppContextHolder.accessor
    if (holder.isDebug()) {
        ToastUtil.showToast(holder.getContext(), "TODO\n$tag\n$funcName", 1, ToastUtil.ToastIconType.ERROR)
    }
}
