package app.imagecheck

import android.graphics.Bitmap
import com.dalveren.sz.sysalia.image.ImageOutRequest

/**
 * Callers pass a two-element array filled in place; the default strategy copies the requested
 * target width and height unchanged.
 */
interface ScaleSizeCalculator {
    /**
     * 计算图片的缩放尺寸
     *
     * @param businessId 调用图片编辑时使用的 businessId
     * @param size 输出的图片尺寸信息，长度固定为2, size[0] 是该图片输出时对应的宽度，size[1] 是高度
     * @param bitmap 当前图片
     * @param request 用户提供的编辑图片的参数
     *
     * @return 函数返回值为结果，0是指成功，-1 是指目标尺寸设置无效
     */
    fun computeScaleSize(businessId: String?, size: IntArray, bitmap: Bitmap, request: ImageOutRequest): Int
}
