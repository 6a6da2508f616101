/*
 * ViewModelProvider factory that builds the five editor view models listed here with the sub-page
 * name and global config. It picks the constructor by the requested class's name.
 */
package app.pageedit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.SSZEditPageViewModel
import com.dalveren.sz.sysalia.editpage.panel.music.SSZMusicPanelViewModel
import com.dalveren.sz.sysalia.editpage.stickerduration.SSZStickerDurationViewModel
import com.dalveren.sz.sysalia.editpage.trim.SSZTrimmerPageViewModel
import com.dalveren.sz.sysalia.effects.multiple.SSZEffectPageViewModel

class SubPageViewModelFactory(val subPageName: String, val globalConfig: SSZMediaGlobalConfig) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Compares Java's Class.name with Kotlin's qualifiedName. The two agree for top-level
        // classes but differ for nested ones, where Java uses '$'.
        return when (modelClass.name) {
            SSZEditPageViewModel::class.qualifiedName -> SSZEditPageViewModel(subPageName, globalConfig)
            SSZMusicPanelViewModel::class.qualifiedName -> SSZMusicPanelViewModel(subPageName, globalConfig)
            SSZTrimmerPageViewModel::class.qualifiedName -> SSZTrimmerPageViewModel(subPageName, globalConfig)
            SSZEffectPageViewModel::class.qualifiedName -> SSZEffectPageViewModel(subPageName, globalConfig)
            SSZStickerDurationViewModel::class.qualifiedName -> SSZStickerDurationViewModel(subPageName, globalConfig)
            else -> modelClass.newInstance()
        } as T
    }
}
