/*
 * Overrides both layout getters of HorizontalIdCardLayouts, so neither the controller nor the
 * preview layout is inherited from it.
 */
package app.camera.layout;

import com.dalveren.foody.driver.my.R;

public class VietnamIdCardLayouts extends HorizontalIdCardLayouts{

    @Override
    public int getLayoutId() {
        return R.layout.camera_controller_horizontal_id_card_vn;
    }

    @Override
    public int getPreviewLayoutId() {
        return R.layout.camera_preview_horizontal_vn_card;
    }
}
