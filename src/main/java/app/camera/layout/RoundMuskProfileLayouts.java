/*
 * Pairs the round musk profile controller layout with the shared profile preview layout for
 * CameraController.
 */
package app.camera.layout;

import com.dalveren.foody.driver.my.R;

public final class RoundMuskProfileLayouts extends CameraController {

    @Override
    public int getLayoutId() {
        return R.layout.camera_controller_round_musk_profile;
    }

    @Override
    public int getPreviewLayoutId() {
        return R.layout.camera_preview_profile;
    }
}
