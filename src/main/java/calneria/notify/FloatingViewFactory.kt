/*
 * Builds floating view wrappers from view info; only the incoming-call notify view, backed by
 * CallInfo data, is supported. create validates the info first and then picks the view by its
 * type.
 */
package calneria.notify

import android.content.Context
import app.AppContextHolder
import app.calneria.data.CallInfo
import com.dalveren.calneria.ui.callfloatingbar.InComingCallNotifyFloatingView
import com.dalveren.calneria.ui.callfloatingbar.ViewType
import com.dalveren.calneria.ui.callfloatingbar.base.FloatingViewWrapper
import app.floating.FloatingViewInfo

object FloatingViewFactory {

    private fun validate(viewInfo: FloatingViewInfo<*>) {
        // Only the notify type carrying CallInfo data passes; every other type is rejected.
        when (viewInfo.viewType) {
            ViewType.VIEW_TYPE_IM_MSG_NOTIFY -> {
                if (viewInfo.data !is CallInfo)
                    throwInvalid()
            }

            else -> throwInvalid()
        }
    }

    fun <T : Any?> create(
        context: Context,
        viewInfo: FloatingViewInfo<T>
    ): FloatingViewWrapper<T>? {
        validate(viewInfo)
        @Suppress("UNCHECKED_CAST")
        return when (viewInfo.viewType) {
            // 可在此继续创建 FloatingViewWrapper
            ViewType.VIEW_TYPE_IM_MSG_NOTIFY -> {
                FloatingViewWrapper(InComingCallNotifyFloatingView(context), viewInfo as FloatingViewInfo<CallInfo>) as FloatingViewWrapper<T>
            }

            else -> {
                throwInvalid()
                null
            }
        }
    }

    /**
     * Throws only when debug is enabled; otherwise it returns normally, so validate lets invalid
     * info through and create yields null for unknown types.
     */
    private fun throwInvalid() {
        if (AppContextHolder.isDebugEnabled()) {
            throw IllegalArgumentException("createViewWrapper failed: view type or data is not valid")
        }
    }

}
