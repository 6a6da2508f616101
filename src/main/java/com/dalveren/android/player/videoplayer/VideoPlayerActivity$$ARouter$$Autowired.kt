/*
 * Copies two intent extras into the VideoPlayerActivity passed to inject, keeping each field's
 * current value when its extra is absent, after first looking up a SerializationService.
 */
package com.dalveren.android.player.videoplayer

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VideoPlayerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws if target is not a VideoPlayerActivity.
        val substitute = target as VideoPlayerActivity
        // Only the string read needs the null check on the extras bundle; getBooleanExtra needs
        // none.
        substitute.videoUri = if (substitute.getIntent().getExtras() == null) substitute.videoUri else substitute.getIntent().getExtras()!!.getString("K_VIDEO_PREVIEW_URI", substitute.videoUri)
        substitute.showConfirmBtn = substitute.getIntent().getBooleanExtra("K_SHOW_CONFIRM_BUTTON", substitute.showConfirmBtn)
    }
}
