/*
 * Names the controller and preview layouts for document capture by overriding both of
 * CameraController's layout id getters.
 */
package app.camera.layout;

import com.dalveren.foody.driver.my.R;

public final class DocumentCameraLayouts extends CameraController {

    @Override
    public int getLayoutId() {
        return R.layout.camera_controller_document;
    }

    @Override
    public int getPreviewLayoutId() {
        return R.layout.camera_preview_document;
    }
}
