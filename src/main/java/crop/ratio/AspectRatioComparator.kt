/*
 * Orders candidate aspect ratios by how well they suit a target ratio within a full field of view.
 * Each ratio becomes the largest origin-anchored rectangle of that shape that fits inside the
 * field of view. Ratios whose rectangle covers the target's come first, smallest area first, and
 * the rest follow by decreasing overlap with the target.
 */
package crop.ratio

import android.graphics.RectF
import android.util.Rational
import java.util.Comparator
import kotlin.math.sign

internal class AspectRatioComparator(mTargetRatio: Rational, mFullFovRatio: Rational) : Comparator<Rational> {

    private val fullFovRatio:Rational = mFullFovRatio
    /**
     * Built in the constructor through ratioToRect, which reads fullFovRatio, so fullFovRatio must
     * stay declared above this line.
     */
    private var targetRect:RectF = ratioToRect(mTargetRatio)

    override fun compare(lhs: Rational, rhs: Rational): Int {
        if (lhs == rhs){
            return 0
        }
        val rect1 = ratioToRect(lhs)
        val rect2 = ratioToRect(rhs)

        val contains1 = contains(rect1, targetRect)
        val contains2 = contains(rect2, targetRect)

        // Example with a 4/3 field of view and a 16/9 target: the target is 4 x 2.25, 4/3 gives 4
        // x 3, which covers it, and 1/1 gives 3 x 3, which does not, so 4/3 sorts first.
        return when {
            contains1 && contains2 -> sign(area(rect1) - area(rect2)).toInt()
            contains1 -> -1
            contains2 -> 1
            else -> -sign(
                overlapArea(rect1, targetRect)
                        - overlapArea(rect2, targetRect)
            ).toInt()
        }
    }

    /**
     * Both rectangles start at the origin, so their intersection is the smaller width times the
     * smaller height.
     */
    private fun overlapArea(rect1: RectF, rect2: RectF): Float {
        return (if (rect1.width() < rect2.width()) rect1.width() else rect2.width()) *
                (if (rect1.height() < rect2.height()) rect1.height() else rect2.height())
    }

    private fun ratioToRect(ratio: Rational): RectF {
        return if (ratio.toFloat() == fullFovRatio.toFloat()) {
            RectF(
                0f,
                0f,
                fullFovRatio.numerator.toFloat(),
                fullFovRatio.denominator.toFloat()
            )
        } else if (ratio.toFloat() > fullFovRatio.toFloat()) {
            // The ratio is wider, where width = fov.numerator and height = ratio.denominator
            // * width / ratio.numerator.
            RectF(
                0f,
                0f,
                fullFovRatio.numerator.toFloat(),
                fullFovRatio.numerator.toFloat() * ratio.denominator / ratio.numerator
            )
        } else {
            // The ratio is taller, where height = fov.denominator and width = ratio.numerator
            // * height / ratio.denominator.
            RectF(
                0f,
                0f,
                fullFovRatio.denominator.toFloat() * ratio.numerator / ratio.denominator,
                fullFovRatio.denominator.toFloat()
            )
        }
    }

    private fun contains(rect1: RectF, rect2: RectF): Boolean {
        return rect1.width() >= rect2.width() && rect1.height() >= rect2.height()
    }

    private fun area(rect: RectF): Float {
        return rect.width() * rect.height()
    }
}
