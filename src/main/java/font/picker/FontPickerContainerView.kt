/*
 * Shows the font choices as a horizontal list and tracks which ones have been on screen.
 * setupFontList inflates the layout and builds the adapter, and it must run before
 * setFontItemSelect or reportFontImpressions, which use its lateinit fields. A tap or
 * setFontItemSelect goes through FontAdapter.selectFont, whose listener passes the list position
 * on to the FontPickerCallback as the font ID. Scrolling adds the names of visible positions to
 * fontsImpressed, and reportFontImpressions sends one event per name and then empties the set.
 */
package font.picker

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.ColorPickerView
import app.files.DisplayUtils
import app.ids3.MediaConfigUtil
import app.log3.MediaLog
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import ui.binding.FontPickerContainerBinding

// FontPickerContainerView继承自LinearLayout，实现字体选择容器视图
class FontPickerContainerView(context: Context) : LinearLayout(context) {
    // 持有适配器引用，用于管理字体数据与视图的绑定
    private lateinit var adapter: FontAdapter
    // UI控件
    private lateinit var recyclerView: RecyclerView
    private lateinit var binding: FontPickerContainerBinding
    private var callback: FontPickerCallback? = null

    val TAG = "SSZFontPickerContainerView"
    
    // 存储已展示的字体集合
    var fontsImpressed = mutableSetOf<String>()

    // 字体选择回调接口
    fun interface FontPickerCallback {
        fun onFontSelected(fontID: Int)
    }

    // 添加底部视图
    fun addBottomView(colorPickerView: ColorPickerView) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.FILL_VERTICAL
        // Index 0 makes the colour picker the first child, ahead of the list that setupFontList
        // attaches.
        addView(colorPickerView, 0, layoutParams)
    }

    // 记录当前可见的字体
    fun recordVisibleFonts(layoutManager: LinearLayoutManager?) {
        layoutManager?.run {
            // A span is recorded only if it holds at least two items and ends at or before
            // maxFontIndex. For example, first 1 and last 3 adds Typewriter, Strong and Neon,
            // while a single visible item (first 2, last 2) or a last position of 5 adds nothing.
            val firstVisibleItemPosition = findFirstVisibleItemPosition()
            val lastVisibleItemPosition = findLastVisibleItemPosition()
            // 仅当范围有效且未超出索引上限时执行
            if (firstVisibleItemPosition >= 0 &&
                firstVisibleItemPosition < lastVisibleItemPosition &&
                lastVisibleItemPosition <= FontDefaults.maxFontIndex &&
                firstVisibleItemPosition <= lastVisibleItemPosition
            ) {
                // 显式遍历有效索引
                (firstVisibleItemPosition..lastVisibleItemPosition).forEach { index ->
                    val fontName = FontPickerHelper.getFontName(index)
                    fontsImpressed.add(fontName)
                }
            }
        }
    }

    // 设置字体列表UI：初始化RecyclerView和适配器
    fun setupFontList(dataList: MutableList<FontModel>) {
        // 初始化绑定
        binding = FontPickerContainerBinding.inflate(LayoutInflater.from(context), this, true).apply {
            recyclerView = rvFontPicker
        }
        // 列表项间距
        val itemSpace = DisplayUtils.dp2px(context, 12)
        recyclerView.addItemDecoration(FontItemView.SpaceItemDecoration(itemSpace))

        // 初始化适配器
        adapter = FontAdapter(context, dataList, recyclerView)

        // 设置线性布局管理器
        val layoutManager = LinearLayoutManager(context)
        // Positions map one to one onto font IDs, because both selection and impression tracking
        // use the position as the ID.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager

        // 绑定适配器
        recyclerView.adapter = adapter

        // 设置字体选择监听器
        adapter.setOnFontSelectedListener(object : FontAdapter.OnFontSelectedListener {
            override fun onFontSelected(fontID: Int) {
                // If no callback is set, the selection still happens; only the outside
                // notification is skipped.
                callback?.onFontSelected(fontID)
            }
        })

        // 滚动监听：记录可见字体
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                recordVisibleFonts(layoutManager)
            }
        })
    }

    // 上报字体曝光数据
    fun reportFontImpressions(jobID: String) {
        MediaLog.logDebug(TAG, "Report text font impression")
        // 上报前补充统计当前可见字体
        val finalLayoutManager = recyclerView.layoutManager as? LinearLayoutManager
        // Records the span on screen right now, so items shown without a further scroll are also
        // counted in this report.
        recordVisibleFonts(finalLayoutManager)

        if (fontsImpressed.size > 0) {
            fontsImpressed.forEach {
                var fontName = it

                // 空名称按默认字体 Classic 上报
                if (fontName.isNullOrEmpty()) {
                    fontName = FontDefaults.classicFontName
                }

                // Sends one event per name with the business ID parsed from the job's config, a
                // fixed page name, the previous page tag (empty by default), the job ID and the
                // font name.
                EventReporter.getInstance().reportImport(
                    MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobID)),
                    "video_edit_page",
                    MediaPageHelper.getPrePageTag(jobID, ""),
                    jobID,
                    fontName
                )

                MediaLog.logDebug(TAG, "Font Style: $fontName")
            }
        }

        // The set is cleared even when it was empty, so the next report counts only fonts seen
        // after this one.
        fontsImpressed.clear()
    }


    // 设置选中字体
    fun setFontItemSelect(position: Int) {
        // Scrolls first so the chosen item is on screen. selectFont then fires the listener, so a
        // selection made in code also reaches the callback.
        recyclerView.scrollToPosition(position)
        adapter.selectFont(position)
    }

    // 设置字体选择回调
    fun setFontPickerCallback(callBack: FontPickerCallback) {
        callback = callBack
    }

    // FontAdapter负责字体列表的适配与交互
    class FontAdapter(
        private var context: Context,
        private var dataList: MutableList<FontModel>,
        private val recyclerView: RecyclerView
    ) : RecyclerView.Adapter<FontAdapter.FontViewHolder>() {

        private var listener: OnFontSelectedListener? = null

        // 字体选择回调接口
        interface OnFontSelectedListener {
            fun onFontSelected(fontID: Int)
        }

        // 字体视图持有者
        class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // 获取字体视图
            var fontView: FontItemView? = itemView as? FontItemView
        }

        // 绑定列表项
        override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
            val fontView = holder.fontView
            fontView?.run {
                // 设置选中状态
                if (dataList[position].selected) {
                    setSelectedFont(true)
                } else {
                    setSelectedFont(false)
                }
                bind(dataList[position],position)
                // 处理点击事件
                setOnClickListener { selectFont(position) }
            }
        }

        // 创建列表项
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
            val fontView = FontItemView(context)
            return FontViewHolder(fontView)
        }

        // 获取列表项数量
        override fun getItemCount(): Int = dataList?.size ?: 0

        // 处理字体选择
        fun selectFont(index: Int) {
            // 仅当索引有效且未超出上限时执行
            if (index != -1 && index <= FontDefaults.maxFontIndex) {
                // 更新选中状态
                for (item in dataList) {
                    // The guard above drops -1 and any index above maxFontIndex. Otherwise every
                    // flag is cleared first, so only dataList[index] ends up selected.
                    if (item.selected) item.selected = false
                }
                dataList[index].selected = true
                // Rebinds every item so each view redraws its selected state; the listener then
                // receives the index as the font ID.
                notifyDataSetChanged()

                // 触发回调
                listener?.onFontSelected(index)
            }
        }

        // 设置选择监听器
        fun setOnFontSelectedListener(listener: OnFontSelectedListener) {
            this.listener = listener
        }
    }
}
