/*
 * Video player screen that, when showConfirmBtn is set, asks for confirmation in a dialog before
 * closing on back; otherwise it closes at once, and in both cases it sets RESULT_CANCELED.
 */
package com.dalveren.foody.driver.player

import android.content.DialogInterface
import android.view.Gravity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.player.videoplayer.VideoPlayerActivity
import com.dalveren.foody.driver.my.R
import app.dialog3.CommonDialog

@Route(path = "/driver/vide_player")
class DriverVideoPlayerActivity : VideoPlayerActivity() {

    private fun showBackConfirmDialog(
        okCallback: DialogInterface.OnClickListener?,
        cancelCallback: DialogInterface.OnClickListener?
    ) {
        CommonDialog.Builder.TitleMessageBuilder()
            .setTitle(getString(R.string.delete_video_dialog_title)).setGravity(Gravity.CENTER)
            .setMessage(getString(R.string.delete_video_dialog_content))
            .setPositiveButton(
                getString(R.string.delete_video_confirm_btn),
                okCallback
            )
            .setNegativeButton(getString(R.string.cancel), cancelCallback)
            .create(this)
            .show()
    }

    override fun onBackBtnClick() {
        if (showConfirmBtn) {
            // Only the positive button closes the screen; the negative button is given a null
            // listener, so this code does nothing when it is pressed.
            showBackConfirmDialog({ dialog, which ->
                setResult(RESULT_CANCELED)
                finish()
            }, null)
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
