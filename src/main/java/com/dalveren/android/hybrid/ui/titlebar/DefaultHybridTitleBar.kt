/*
 * Inflates a toolbar and, when the context is an AppCompatActivity, installs it as the support
 * action bar with back navigation; bind then sets its title and navigation icon from a
 * TitleBarInfo.
 */
package com.dalveren.android.hybrid.ui.titlebar

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.hybrid.HybridActivity
import hybridres.R
import ui.titlebar.TitleBarInfo
import view.ItemView

open class DefaultHybridTitleBar(private val context: Context) : ItemView {
    private var toolBar: RobotoToolBar? = null

    companion object {}

    /**
     * Relies on getView having run first; until then toolBar is null and binding changes nothing.
     */
    override fun bind(titleBarInfo: TitleBarInfo) {
        var leftIcon: Drawable? = null
        // 1: back icon, 2: close icon, anything else: no navigation icon
        when (titleBarInfo.leftIconType) {
            1 -> leftIcon = context.resources.getDrawable(R.drawable.ic_back)
            2 -> leftIcon = context.resources.getDrawable(R.drawable.ic_close)
        }
        // Any other type leaves leftIcon null, which also clears an icon set by an earlier bind.
        toolBar?.navigationIcon = leftIcon
        toolBar?.title = titleBarInfo.title
    }

    override fun getView(): View {
        val titleBarView = LayoutInflater.from(context).inflate(R.layout.hybrid_title_bar, null)
        toolBar = titleBarView.findViewById(R.id.toolbar)
        val activity = context as? AppCompatActivity
        if (activity != null) {
            toolBar?.title = ""
            activity.setSupportActionBar(toolBar)
            // A context that is not an AppCompatActivity gets neither the action bar nor this back
            // handling.
            toolBar?.setNavigationOnClickListener { activity.onBackPressed() }
        }
        return titleBarView
    }

    override fun setActivity(activity: HybridActivity) {

    }
}
