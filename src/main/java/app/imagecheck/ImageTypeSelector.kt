package app.imagecheck

import com.dalveren.sz.sysalia.image.ImageOutRequest
import com.dalveren.sz.sysalia.image.bean.ImageInfo

/**
 * In the default strategy an imageType of 0 falls back to type 2; imageInfo may be null.
 */
interface ImageTypeSelector {
    /**
     * 选择输出图片的类型
     *
     * @param businessId 调用图片选择时使用的 businessId
     * @param imageInfo 当前图片的信息
     * @param request 用户提供的图片选择参数
     *
     * @return 图片的类型
     */
    fun selectImageType(businessId: String?, imageInfo: ImageInfo?, request: ImageOutRequest): Long
}
