package app.imagecheck

import android.graphics.Bitmap
import com.dalveren.sz.sysalia.image.ImageOutRequest

/**
 * Callers pass a four-element array that is filled in place; it also holds partial values when a
 * failure code is returned.
 */
interface CropRectCalculator {
    /**
     * 根据bitmap尺寸和裁剪的参数 计算获得裁剪的尺寸和位置
     *
     * @param businessId 调用图片编辑时使用的 businessId
     * @param rect 输出的裁剪信息，长度固定为4, rect[0] 是该图片输出时对应的宽度， rect[1] 是高度, rect[2] 是裁剪位置X， rect[3] 是裁剪位置Y
     * @param bitmap 当前图片
     * @param request 用户提供的编辑图片的参数
     *
     * @return 返回码 0是指成功，非0是指失败，如-2是指裁剪配置设置无效
     */
    fun computeCropRect(businessId: String?, rect: IntArray, bitmap: Bitmap, request: ImageOutRequest): Int
}
