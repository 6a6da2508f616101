package app.imagecheck

import android.graphics.Bitmap
import com.dalveren.sz.sysalia.image.ImageOutRequest

/**
 * Callers pass a four-element array filled in place; in the default strategy offsets are output
 * size minus bitmap size, so they can be negative.
 */
interface FillRectCalculator {
    /**
     * 根据bitmap尺寸和裁剪的参数 计算获得适应比例的尺寸和位置 ，适应会产生背镜或者空白
     *
     * @param businessId 调用图片编辑时使用的 businessId
     * @param rect 输出的适应尺寸信息，长度固定为4, rect[0] 是该图片输出时对应的宽度， rect[1] 是高度, rect[2] 是图片的X轴偏移，坐标系是以图片left为0，业务可根据这个值来摆放编辑好的图片 ， rect[3] 是Y轴偏移
     * @param bitmap 当前图片
     * @param request 用户提供的编辑图片的参数
     *
     * @return 函数返回值为结果，0是指成功，非0是指失败，如-2是指尺寸设置无效
     */
    fun computeFillRect(businessId: String?, rect: IntArray, bitmap: Bitmap, request: ImageOutRequest): Int
}
