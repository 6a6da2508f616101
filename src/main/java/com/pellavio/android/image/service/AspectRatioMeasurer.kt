package com.pellavio.android.image.service

import android.view.View
import android.view.ViewGroup

/**
 * The aspect ratio is width divided by height.
 */
object AspectRatioMeasurer {
    /**
     * MeasureSpec 的封装类
     */
    class MeasuredSize {
        var width = 0
        var height = 0
    }

    /**
     * 应用 aspectRatio 到视图度量 spec :
     * - 必须 aspectRatio > 0
     * - 宽度自适应，高度为确定值
     * - 高度自适应，宽度为确定值
     *
     * 注意，修改完成 spec 后，上层调用方可调用 View 的正常度量方法，让正常流程继续。
     *
     * @param spec              上层传入时为父布局传来的 MeasureSpec，该方法会对此值进行调整
     * @param aspectRatio       宽高比
     * @param layoutParams      布局参数
     * @param horizontalPadding 水平方向上的 padding
     * @param verticalPadding   垂直方向上的 padding
     */
    fun applyAspectRatio(
        spec: MeasuredSize,
        aspectRatio: Float,
        layoutParams: ViewGroup.LayoutParams?,
        horizontalPadding: Int,
        verticalPadding: Int
    ) {
        // 只有在设置了 aspectRatio 的情况下，才对度量尺寸进行调整
        if (aspectRatio <= 0 || layoutParams == null) {
            // With no ratio or no layout params, both specs stay exactly as the parent passed
            // them.
            return
        }

        // 高度为 0 或自适应，则动态计算高度值，原有宽度不变
        if (layoutParams.height == 0 || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val maxRemainWidth = View.MeasureSpec.getSize(spec.width)
            val newHeight =
                ((maxRemainWidth - horizontalPadding) / aspectRatio + verticalPadding).toInt()
            // resolveSize keeps the result within an AT_MOST limit and gives way to an EXACTLY
            // parent size. Marking the result EXACTLY makes super.onMeasure take it as is.
            spec.height = View.MeasureSpec.makeMeasureSpec(
                View.resolveSize(
                    newHeight,
                    spec.height
                ), View.MeasureSpec.EXACTLY
            )
            return
        }

        // 宽度为 0 或自适应，则动态计算宽度，原有高度不变
        if (layoutParams.width == 0 || layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val maxRemainHeight = View.MeasureSpec.getSize(spec.height)
            val newWidth =
                ((maxRemainHeight - verticalPadding) * aspectRatio + horizontalPadding).toInt()
            spec.width = View.MeasureSpec.makeMeasureSpec(
                View.resolveSize(
                    newWidth,
                    spec.width
                ), View.MeasureSpec.EXACTLY
            )
        }
    }
}
