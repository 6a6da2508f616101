/*
 * Sets up each subclass activity in onCreate: the layout from getLayoutId, then status bar
 * styling, then initViews, so views already exist when initViews runs. Subclasses supply layout
 * and color resources and may override useLightStatusBar for dark status bar icons.
 */
package ui.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

abstract class BaseActivity2 : AppCompatActivity() {

    @LayoutRes
    abstract fun getLayoutId(): Int
    @ColorRes
    abstract fun getStatusBarColorId(): Int
    open fun useLightStatusBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupStatusBar()
        initViews()
    }

    private fun setupStatusBar() {
        // Below API 23 the status bar is left as it is; the light status bar flag requires that
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }

        val statusBarColor = ContextCompat.getColor(this, getStatusBarColorId())
        window.apply {
            // Drawing system bar backgrounds and clearing the translucent flag are both needed for
            // statusBarColor to take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.statusBarColor = statusBarColor

            if (useLightStatusBar()) {
                // The light flag is added to the existing visibility bits, so flags already set on
                // the decor view are kept.
                decorView.systemUiVisibility =
                        decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    abstract fun initViews()
}
