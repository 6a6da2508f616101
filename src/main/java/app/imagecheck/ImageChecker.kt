package app.imagecheck

import com.dalveren.sz.sysalia.image.ImageCheckRequest
import com.dalveren.sz.sysalia.image.ImageCheckResponse
import com.dalveren.sz.sysalia.image.bean.ImageInfo

/**
 * 在图片检测时，如果检测的参数值设置为 0 或 null，则不对该项参数进行检测。
 */
interface ImageChecker {
    /**
     * 检测图片，根据 ImageCheckRequest 中提供的信息，检测该图片是否可用
     *
     * @param businessId 调用图片检测时使用的 businessId
     * @param imageInfo 当前图片的信息
     * @param request 用户提供的图片检测参数
     *
     * @return !=null，返回 ImageCheckResponse 对象
     */
    fun checkImage(businessId: String?, imageInfo: ImageInfo, request: ImageCheckRequest): ImageCheckResponse
}
