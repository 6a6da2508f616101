/*
 * Swaps only the controller layout; the preview layout still comes from HorizontalIdCardLayouts.
 */
package app.camera.layout;

import com.dalveren.foody.driver.my.R;

public final class VerticalCardLayouts extends HorizontalIdCardLayouts {
    @Override
    public int getLayoutId() {
        return R.layout.camera_controller_vertical_card;
    }
}
