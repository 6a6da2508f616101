/*
 * Hosts the magic effect editor on top of the base player activity, either for a single video or
 * for multiple files. Callers start it through one of the two static launchers. These put the mode
 * flag and global config into the intent, plus the media entity when launching for one video.
 * initView2 builds the editor from that flag and keeps it as the controller, and onCreate then
 * hands it the player and starts editing. On exit the controller is released and cleared, and
 * every later call through it is skipped.
 */
package com.dalveren.sz.sysalia.welralin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.ids.ResourceIds
import app.log3.MediaLog
import app.magic.MagicEffectPresenter
import app.playerbase.BasePlayerActivity
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig
import com.dalveren.sz.sysalia.editpage.entity.SSZBusinessPlayerConfig
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import magic.edit2.MagicEffectEditFactory

class SSZMagicEffectEditNewActivity : BasePlayerActivity() {

    companion object {

        /**
         * 单个视频进入魔法编辑页
         * @param globalConfig
         * @param entity
         */
        @JvmStatic
        fun startForOneVideo(activity: Activity, globalConfig: SSZMediaGlobalConfig?, entity: MediaEditBottomBarEntity?) {
            MediaLog.logDebug("SSZMagicEffectEditNewActivity", "startForOneVideo")
            val intent = Intent(activity, SSZMagicEffectEditNewActivity::class.java)
            intent.putExtra("is_multi_video", false)
            intent.putExtra("global_config", globalConfig)
            val bundle = Bundle()
            bundle.putParcelable("media_entity", entity)
            // Trimmer data is added only when present, and the position only when an entity was
            // given. A null entity still produces a media_entity key holding null.
            if (entity?.trimmerEntity != null) {
                bundle.putSerializable("trimmer_entity", entity.trimmerEntity)
            }
            intent.putExtras(bundle)
            if (entity != null) {
                intent.putExtra("KEY_POSITION", entity.position)
            }
            // Both launchers use request code 106, so the caller gets the same code back for
            // either mode.
            activity.startActivityForResult(intent, 106)
        }

        /**
         * 多文件编辑统一进入magic-edit
         * @param globalConfig
         */
        @JvmStatic
        fun startForMultiVideo(activity: Activity, globalConfig: SSZMediaGlobalConfig?) {
            MediaLog.logDebug("SSZMagicEffectEditNewActivity", "startForMultiVideo")
            val intent = Intent(activity, SSZMagicEffectEditNewActivity::class.java)
            intent.putExtra("is_multi_video", true)
            intent.putExtra("global_config", globalConfig)
            activity.startActivityForResult(intent, 106)
        }
    }

    override fun shouldInterceptBack(): Boolean {
        // Back is always consumed here. Giving up is left to the controller, and nothing happens
        // if it has already been released.
        controller?.performGiveUp()
        return true
    }

    private var controller: MagicEffectPresenter? = null

    override fun initView2() {
        setContentView(ResourceIds.sysalia_sticker_tray_layout)
        //直接编辑
        val editor = MagicEffectEditFactory().createEditor(this, window.decorView, intent.getBooleanExtra("is_multi_video", false))
        editor.setIntent(intent)
        controller = editor
    }

    override fun createPlayerConfig(): SSZBusinessPlayerConfig? {
        return controller?.createPlayerConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the controller was not set during super.onCreate, both of these calls are skipped.
        controller?.setVideoPlayer(player)
        controller?.onEditStart()
    }

    override fun onExitRequested(isPausedReleased: Boolean): Boolean {
        MediaLog.logDebug("SSZMagicEffectEditNewActivity", "doReleaseResource: isPausedReleased = $isPausedReleased")
        controller?.release()
        // Clearing the reference turns later focus, back and player-config calls into no-ops
        // instead of reaching a released editor.
        this.controller = null
        return true
    }

    override fun isResumeRefreshNeeded(): Boolean = false

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        controller?.onWindowFocusChanged(hasFocus)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun getPageExtra(): String {
        return "magic_select_page"
    }
}
