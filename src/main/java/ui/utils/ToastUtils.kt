/*
 * Shows short messages as platform toasts, or as a custom layout with an icon when one is given
 * and a FragmentActivity can be found.
 */
package ui.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import app.filepreview.LayoutRes2
import app.filepreview.ToastViewIds

internal object ToastUtils {

    /**
     * Inflates the toast layout and fills in the text. The icon is shown only when drawableId is
     * non-null, and is hidden with GONE otherwise.
     */
    fun createToastView(activity: Activity, msg: String, drawableId: Int?): View {
        // The layout is inflated with a null parent because a toast is not attached to an existing
        // view group.
        val view = activity.layoutInflater.inflate(LayoutRes2.toastLayoutId, null)
        val toastImageView = view.findViewById<ImageView>(ToastViewIds.toastViewIconId)
        toastImageView.visibility = if (drawableId == null) View.GONE else View.VISIBLE
        if (drawableId != null) {
            toastImageView.setImageResource(drawableId)
        }
        val toastTextView = view.findViewById<TextView>(ToastViewIds.toastViewTextId)
        toastTextView.text = msg
        return view
    }

    fun showToast(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT, @DrawableRes iconDrawable: Int = 0) {
        try {
            // An icon of 0 means no icon, and a context that no FragmentActivity wraps can't build
            // the icon view: both use the platform's plain text toast.
            val activity = if (iconDrawable != 0) context.findFragmentActivity() else null
            if (activity != null) {
                val toast = Toast(context)
                // Here iconDrawable is non-zero, so the icon view is shown.
                val view: View = createToastView(activity, msg, iconDrawable)
                toast.view = view
                toast.duration = duration
                // In this branch iconDrawable is non-zero, so FILL_HORIZONTAL is chosen.
                val gravity = if (iconDrawable == 0) Gravity.CENTER else Gravity.FILL_HORIZONTAL
                toast.setGravity(gravity, 0, 0)
                toast.show()
            } else {
                Toast.makeText(context, msg, duration).show()
            }
        } catch (e: Exception) {
            Log.e("ToastManager", "makeToast error", e)
        }
    }
}
