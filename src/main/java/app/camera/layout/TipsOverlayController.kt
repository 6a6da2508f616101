/*
 * Shows or hides a tip container from one toggle button on a camera screen, and supplies the
 * controller and preview layouts to the base CameraController. bindView wires the click listener
 * and a LiveData observer. Clicks only flip tipsVisible, and the observer alone updates the
 * container visibility and the button icon, so the views always follow that value.
 */
package app.camera.layout

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.my.R

class TipsOverlayController : CameraController() {
    override fun getLayoutId(): Int = R.layout.camera_controller_profile
    override fun getPreviewLayoutId(): Int = R.layout.camera_preview_profile

    /**
     * Starts true, so tips are shown on first bind; the observer receives this current value once
     * the lifecycle owner becomes active.
     */
    private val tipsVisible = MutableLiveData(true)

    override fun bindView(
        rootView: View,
        lifecycleOwner: LifecycleOwner,
        captureConfig: PhotoCaptureConfig,
    ) {
        val btnSwitch: AppCompatImageView = rootView.findViewById(R.id.tipsSwitch)
        val tipContainer: View = rootView.findViewById(R.id.tipContainer)
        btnSwitch.setOnClickListener { onTipsSwitchClicked(it) }
        tipsVisible.observe(lifecycleOwner) {
            tipContainer.isVisible = it
            // switch icon for the shown / hidden state
            if (it) {
                btnSwitch.setImageResource(2131231880)
            } else {
                btnSwitch.setImageResource(2131231878)
            }
        }
    }

    private fun onTipsSwitchClicked(view: View) {
        // Flips the stored Boolean, for example true becomes false; setting value must happen on
        // the main thread, which holds for click callbacks.
        tipsVisible.value = tipsVisible.value?.not()
    }
}
