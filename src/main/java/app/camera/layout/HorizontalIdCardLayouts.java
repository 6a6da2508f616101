/*
 * Supplies horizontal ID card controller and preview layouts; VerticalCardLayouts inherits its
 * preview from here, so changing getPreviewLayoutId changes that screen too.
 */
package app.camera.layout;

import com.dalveren.foody.driver.my.R;

public class HorizontalIdCardLayouts extends CameraController {

    @Override
    public int getLayoutId() {
        return R.layout.camera_controller_horizontal_id_card;
    }

    @Override
    public int getPreviewLayoutId() {
        return R.layout.camera_preview_horizontal_id_card;
    }
}
