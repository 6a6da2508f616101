/*
 * Pairs a taxpayer card controller layout with the horizontal ID card preview layout instead of a
 * preview of its own.
 */
package app.camera.layout;

import com.dalveren.foody.driver.my.R;

public final class TaxpayerCardLayouts extends CameraController {

    @Override
    public int getLayoutId() {
        return R.layout.camera_controller_taxpayer_card;
    }

    @Override
    public int getPreviewLayoutId() {
        return R.layout.camera_preview_horizontal_id_card;
    }
}
