/*
 * Data-binding adapter for bindAvatarUrl that loads a circle-cropped avatar with Glide. A
 * non-blank URL loads with the role-based placeholder shown meanwhile, and a blank one loads the
 * placeholder itself. The placeholder getter checks the driver role again on every call.
 */
package app.actionsheet

import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide

@Suppress("unused")
object ImageBindings {

    @JvmStatic
    @BindingAdapter("bindAvatarUrl")
    fun loadAvatar(imageView: ImageView, string: String) {
        if (!string.isBlank()) {
            Glide.with(imageView)
                .load(string)
                .placeholder(avatarPlaceholder)
                .circleCrop()
                .into(imageView)
        } else {
            Glide.with(imageView)
                .load(avatarPlaceholder)
                .circleCrop()
                .into(imageView)
        }
    }

    private val avatarPlaceholder: Int
        get() = if (InAppCallUtils.isDriverRole()) R.drawable.driver_default_avatar else R.drawable.user_default_avatar

}
