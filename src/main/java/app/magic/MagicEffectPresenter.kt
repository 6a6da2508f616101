/*
 * Contract between the magic-effect edit screen and its presenter: player wiring, applying and
 * clearing an effect, the give-up flow, lifecycle release, and access to the effect id, mode and
 * applied entity. MagicEffectEditBasePresenter implements all of it except onResume.
 */
package app.magic

import android.content.Intent
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer

interface MagicEffectPresenter {
    fun setVideoPlayer(player: SSZBusinessVideoPlayer?)
    fun onEditStart()
    fun onResume()
    fun release()
    fun createPlayerConfig(): SSZBusinessPlayerConfig
    fun performGiveUp()
    fun confirmGiveUp()
    fun cancelGiveUp()
    fun applyMagic(magicEntity: SSZMediaMagicEffectEntity?)
    fun clearAppliedMagic()
    fun getMagicId(): String?
    fun getMagicMode(): Int
    fun getAppliedMagic(): SSZMediaMagicEffectEntity?
    fun setIntent(intent: Intent?)
    fun onWindowFocusChanged(hasFocus: Boolean)
}
