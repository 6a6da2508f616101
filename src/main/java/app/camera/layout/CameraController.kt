/*
 * Abstract base for camera-screen controllers that supply an overlay layout, a preview layout, UI
 * binding and a watermark. Subclasses override bindView and createWatermark. The default
 * createWatermark returns null for type 1 or when no location is needed, and otherwise delegates
 * to WatermarkUtils.renderLayoutToBitmap.
 */
package app.camera.layout

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.camera2.WatermarkInfo
import app.camera2.WatermarkUtils
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig

/**
 * 负责控制相机画面上方布局元素的行为。
 */
public abstract class CameraController {

    /**
     * Pairs a rendered watermark image with the info it was drawn from, and either may be null.
     */
    public data class Watermark(
        val bitmap: Bitmap? = null,
        val watermarkInfo: WatermarkInfo? = null,
    )

    public abstract fun getLayoutId(): Int

    /**
     * 返回相机预览区域使用的布局资源 id。
     */
    public abstract fun getPreviewLayoutId(): Int

    /**
     * 绑定控制器的 UI 逻辑。
     */
    public open fun bindView(rootView: View, lifecycleOwner: LifecycleOwner, captureConfig: PhotoCaptureConfig) {
    }

    /**
     * 水印创建函数。
     */
    public open suspend fun createWatermark(type: Int, needLocation: Boolean): Watermark? {
        // 类型 1 不生成水印
        if (type == 1) {
            return null
        } else if (needLocation) {
            return WatermarkUtils.renderLayoutToBitmap()
        }
        return null
    }

    override fun toString(): String {
        // Uses the concrete subclass's simple name, so the text shows which controller is in use.
        return this.javaClass.simpleName
    }
}
