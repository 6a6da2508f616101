package util

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes

/** Loads the app's view animations. */
object AppConfigProvider {
    @JvmStatic
    fun loadAnimation(context: Context, @AnimRes animRes: Int): Animation = AnimationUtils.loadAnimation(context, animRes)
}
