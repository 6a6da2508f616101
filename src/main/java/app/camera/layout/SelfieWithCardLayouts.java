/*
 * Selects the selfie-with-card controller and preview layouts by overriding CameraController's two
 * layout id getters.
 */
package app.camera.layout;

import com.dalveren.foody.driver.my.R;

public final class SelfieWithCardLayouts extends CameraController {

    @Override
    public int getLayoutId() {
        return R.layout.camera_controller_selfie_with_card;
    }

    @Override
    public int getPreviewLayoutId() {
        return R.layout.camera_preview_selfie_with_card;
    }
}
