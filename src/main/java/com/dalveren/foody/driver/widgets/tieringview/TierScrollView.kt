/*
 * Shows a row of level items in which the current level's icon is drawn larger, and each item's
 * placeholder icon depends on whether its index lies below the current level. Page changes go to
 * one composite listener built over itemContainer, to which outer listeners are later added.
 */
package com.dalveren.foody.driver.widgets.tieringview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.levelui.IconSizeProvider
import app.levelui.LevelTextSizeProvider
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LevelScrollView
import app.level.LevelInfos
import tier.pager.CompositePageChangeListener
import tier.pager.ItemViewPageDispatcher

class TierScrollView : LevelScrollView {

    companion object

    private val iconSize: Int by lazy { IconSizeProvider() }
    private val levelTextHeight: Int by lazy { LevelTextSizeProvider() }

    /**
     * Also returned as innerPageChangeListener; setOuterListener adds further listeners to this
     * same instance.
     */
    private val innerListener: CompositePageChangeListener =
        CompositePageChangeListener(ItemViewPageDispatcher(itemContainer))

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Fixed at five, matching the five entries in each TieringDefaultRes icon array.
     */
    override val containerItemCount: Int
        get() = 5

    override fun onItemClick(position: Int) {
        setCurrentItem(position, true)
    }

    /**
     * Only position currentLevel - 1 gets the full iconSize; every other position gets 65% of it,
     * truncated: with currentLevel 3 and iconSize 100, item 2 is 100 square and the rest are 65
     * square.
     */
    override fun onBindItem(view: View, position: Int) {
        val levelIcon = view.findViewById<View>(R.id.level_icon)
        val iconParams: ViewGroup.LayoutParams =
            levelIcon.layoutParams.also {
                when (position) { // current level
                    currentLevel - 1 -> {
                        it.width = iconSize
                        it.height = iconSize
                    }
                    else -> {
                        it.width = (iconSize * 0.65f).toInt()
                        it.height = (iconSize * 0.65f).toInt()
                    }
                }
            }
        levelIcon.layoutParams = iconParams
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val mSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        // with AT_MOST, the height is limited to the icon plus the level text
        val calculatedHeightSpec =
            if (mSpecMode == MeasureSpec.AT_MOST) {
                // For example, iconSize 48 and levelTextHeight 20 give AT_MOST 68; EXACTLY and
                // UNSPECIFIED specs pass through untouched.
                MeasureSpec.makeMeasureSpec(iconSize + levelTextHeight, mSpecMode)
            } else {
                heightMeasureSpec
            }
        super.onMeasure(widthMeasureSpec, calculatedHeightSpec)
    }

    /**
     * Appends one entry per info, Active for indexes below curLevel and Inactive from curLevel on,
     * so curLevel 2 gives Active, Active, Inactive and so on; null infos add nothing.
     */
    private fun addPlaceHolderDrawableRes(levelInfos: LevelInfos) {
        levelInfos.infos?.forEachIndexed { i, _ ->
            val isLowerThanCurrentLevel = i < levelInfos.curLevel
            placeHolderDrawableResList.add(
                TieringDefaultRes.resolveIconRes(
                    if (isLowerThanCurrentLevel) TieringDefaultRes.STATE.Active
                    else TieringDefaultRes.STATE.Inactive,
                    i
                )
            )
        }
    }

    override fun setLevelInfos(levelInfos: LevelInfos?) {
        // A null argument is dropped entirely, so the superclass is not updated either; otherwise
        // placeholders are added before the superclass receives the infos.
        levelInfos ?: return
        addPlaceHolderDrawableRes(levelInfos)
        super.setLevelInfos(levelInfos)
    }

    override val innerPageChangeListener: CompositePageChangeListener get() = innerListener

    fun setOuterListener(listener: ViewPager.OnPageChangeListener) {
        innerListener.addListener(listener)
    }
}
