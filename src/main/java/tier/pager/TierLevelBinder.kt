/*
 * Binds the tier item at the current ViewPager page into a TierView binding's title, level and tip
 * views, then reports the tip's measured height to the React Native UI manager. setData stores the
 * level info and binds the current page. onPageSelected rebinds from that stored info, so it shows
 * nothing until setData has run. Scroll and scroll-state events are ignored.
 */
package tier.pager

import android.content.Context
import android.content.ContextWrapper
import android.text.Layout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.databinding.TierViewBinding
import util.parseColorOrNull
import app.log.LoggerFacade
import app.weekchart.TextLayoutUtils
import app.AppContextHolder
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.tieringview.TierView
import util.DensityUtils
import tier.view.TierItemInfo
import tier.view.TierViewLevelInfo
import tier.view.TierViewLocalData

class TierLevelBinder(
    private val tierView: TierView,
    private val binding: TierViewBinding
) : ViewPager.OnPageChangeListener {

    var tierData: TierViewLevelInfo = TierViewLevelInfo()

    /**
     * Computed once as the screen width minus the sp_12 dimension on each side; for example, a
     * 1080 px screen with a 36 px margin gives 1008.
     */
    private val contentWidth by lazy {
        val marginStartEnd =
            AppContextHolder.accessor.appContext.resources.getDimension(R.dimen.sp_12).toInt()
        DensityUtils.getScreenWidth(binding.root.context) - marginStartEnd * 2
    }

    private val parenthesesFormat by lazy {
        AppContextHolder.accessor.appContext.getString(R.string.parentheses_format)
    }

    private fun measureTextHeight(
        textView: TextView,
        text: CharSequence
    ): Int {
        val textPaint = textView.paint ?: return 0
        val textWidth = contentWidth
        val layout = TextLayoutUtils.createLayoutWithWidth(
            text,
            textPaint,
            textWidth,
            Layout.Alignment.ALIGN_NORMAL
        )
        return if (layout.lineCount <= 2) {
            layout.height
        } else {
            layout.getLineBottom(1) - layout.getLineTop(0)
        }
    }

    private fun bindFirstLine(item: TierItemInfo) {
        // item title
        binding.title.text = item.levelName
        // A color is applied only when it parses, so an unparseable value leaves the previous
        // color in place.
        parseColorOrNull(item.levelNameColor)?.let { binding.title.setTextColor(it) }
        // item level title
        if (item.level.isNotBlank()) {
            binding.levelTitle.text = String.format(parenthesesFormat, item.level)
        } else {
            // Cleared so that a level from a previously bound item does not linger.
            binding.levelTitle.text = ""
        }
        parseColorOrNull(item.levelColor)?.let { binding.levelTitle.setTextColor(it) }
    }

    private fun bindLevelTip(item: TierItemInfo) {
        val tvTip = binding.tvLevelTip
        // item level tip
        tvTip.text = item.tip
        parseColorOrNull(item.tipColor)?.let { tvTip.setTextColor(it) }

        // send height event
        // walk the wrapped contexts until the hosting ReactContext is found
        var current: Context = binding.root.context
        // Stops at a ReactContext or at the first context that is not a wrapper. Without a
        // ReactContext the method returns after setting the text, so no height is sent.
        while (current !is ReactContext && current is ContextWrapper) {
            current = current.baseContext
        }
        val module = (current as? ReactContext)
            ?.getNativeModule(UIManagerModule::class.java) ?: return
        val newHeight = measureTextHeight(tvTip, item.tip)
        LoggerFacade.debug("LevelNameTipAnimator") {
            "newHeight=$newHeight"
        }
        module.setViewLocalData(
            tierView.id,
            TierViewLocalData(tipLines = newHeight)
        )
    }

    private fun bindItem(item: TierItemInfo) {
        // item first line
        bindFirstLine(item)
        // item level tip
        bindLevelTip(item)
    }

    fun setData(data: TierViewLevelInfo) {
        this.tierData = data
        // bind item
        val tierItem = tierData.items.getOrNull(binding.viewPager.currentItem)
        // An out-of-range page, including when items is empty, leaves the views showing whatever
        // was bound before.
        tierItem ?: return
        bindItem(tierItem)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        val tierItem = tierData.items.getOrNull(position)
        tierItem ?: return
        bindItem(tierItem)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
