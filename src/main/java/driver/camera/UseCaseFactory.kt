/*
 * Maps an integer scene type to a newly created camera controller for that layout and logs the
 * result; out-of-range values get the document layout.
 */
package driver.camera

import app.camera.layout.CameraController
import app.camera.layout.CustomizableWatermarkController
import app.camera.layout.DocumentCameraLayouts
import app.camera.layout.HorizontalIdCardLayouts
import app.camera.layout.RoundMuskProfileLayouts
import app.camera.layout.SelfieWithCardLayouts
import app.camera.layout.TaxpayerCardLayouts
import app.camera.layout.TipsOverlayController
import app.camera.layout.VerticalCardLayouts
import app.camera.layout.VietnamIdCardLayouts
import app.log.LoggerFacade

private const val TAG = "DriverCameraService"

/**
 * Returns a new instance on every call, so callers never share controller state; for example, type
 * 9 gives a fresh VietnamIdCardLayouts.
 */
fun createUseCase2(type: Int): CameraController {
    return when (type) {
        0 -> CustomizableWatermarkController()
        1 -> HorizontalIdCardLayouts()
        2 -> TaxpayerCardLayouts()
        3 -> VerticalCardLayouts()
        4 -> DocumentCameraLayouts()

        5 -> SelfieWithCardLayouts()
        6 -> TipsOverlayController()
        7 ->
            RoundMuskProfileLayouts()

        // Types 2 and 8 both yield TaxpayerCardLayouts.
        8 -> TaxpayerCardLayouts()
        9 -> VietnamIdCardLayouts()
        else -> {
            // unsupported scene types fall back to the document layout
            DocumentCameraLayouts()
        }
    }.also {
        // The message shows the chosen controller through its toString.
        LoggerFacade.info(TAG) { "createUseCase() >>> $it" }
    }
}
