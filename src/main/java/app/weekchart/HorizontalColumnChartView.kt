/*
 * Draws rows of stacked horizontal bars, each with a left label, segments sized by weights times
 * the free width, and a right label, under an optional header made of two labels. setLabelsAndData
 * builds the header layouts, nudges all-zero weights, measures the widest row labels, and reports
 * the total content height to React Native through UIManagerModule.setViewLocalData. onDraw then
 * lays everything out from those cached widths and heights. Row label layouts and segment
 * drawables are built lazily inside ChartColumn and cached on first use.
 */
package app.weekchart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import app.display.DensityUtils
import app.font.FontUtils
import app.log.LoggerFacade
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.dalveren.android.base.roboto.RobotoFontConfig
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class HorizontalColumnChartView(context: Context) : View(context) {

    companion object

    class ChartColumn {
        @SerializedName("weights")
        val weights: DoubleArray = doubleArrayOf()

        @SerializedName("colors")
        private val colors: List<String> = emptyList()

        @SerializedName("leftLabel")
        private var leftLabel: String? = null

        @SerializedName("rightLabel")
        private var rightLabel: String? = null

        @Transient
        private var leftLayout: StaticLayout? = null

        @Transient
        private var rightLayout: StaticLayout? = null

        @Transient
        private var drawables: List<Drawable>? = null

        /**
         * Builds one ColorDrawable per color string, in order, and caches the list. An unparsable
         * string becomes black instead of being dropped, so index j stays paired with weights[j]
         * in onDraw.
         */
        fun getDrawables(): List<Drawable> {
            var tmp = drawables
            if (tmp != null) {
                return tmp
            }
            tmp = mutableListOf<Drawable>().apply {
                colors.forEach { color ->
                    try {
                        val cd = ColorDrawable(Color.parseColor(color))
                        add(cd)
                    } catch (e: Exception) {
                        LoggerFacade.warn("HorizontalColumnChartView") {
                            e.message.toString()
                        }
                        add(ColorDrawable(Color.BLACK))
                    }
                }
            }
            drawables = tmp
            return tmp
        }

        /**
         * Built once when the label is non-empty; later calls return the cached layout whatever
         * paint they pass. Returns null for a null or empty label.
         */
        fun getLeftLayout(textPaint: TextPaint): StaticLayout? {
            if (leftLayout == null && !leftLabel.isNullOrEmpty()) {
                leftLayout = TextLayoutUtils.createLayout(leftLabel!!, textPaint)
            }
            return leftLayout
        }

        fun getRightLayout(textPaint: TextPaint): StaticLayout? {
            if (rightLayout == null && !rightLabel.isNullOrEmpty()) {
                rightLayout = TextLayoutUtils.createLayout(rightLabel!!, textPaint)
            }
            return rightLayout
        }
    }

    /**
     * Pixel height of every bar row, set to 14dp in init.
     */
    private var rowHeight = 0
    private var itemGap = 0            // item 间距
    private var sideMargin = 0
    private var textSize = 0           // 文本大小
    private val textColor = -0xc3c3c4  // 文本颜色
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var leftLayout: StaticLayout? = null
    private var rightLayout: StaticLayout? = null
    private var columns: MutableList<ChartColumn> = mutableListOf()
    /**
     * The taller of the two header layouts; 0 means no header and also no gap below it.
     */
    private var labelBlockHeight = 0
    /**
     * Widest line among all rows' left labels, which reserves a left column of that width.
     */
    private var maxLeftWidth = 0
    private var maxRightWidth = 0

    init {
        init()
    }

    /**
     * Text size is the dimension multiplied by the configured font scale. The top and bottom
     * paddings also count in the height reported to React Native.
     */
    fun init() {
        val context = context
        rowHeight = DensityUtils.dpToPx(context, 14)
        itemGap = resources.getDimensionPixelSize(R.dimen.fd_margin_common)
        sideMargin = resources.getDimensionPixelSize(R.dimen.fd_margin_common)
        textSize = resources.getDimensionPixelSize(R.dimen.fd_text_size_dp_normal_x)
        textPaint.color = textColor
        textPaint.textSize = textSize * RobotoFontConfig.getScale().value
        textPaint.typeface = FontUtils.getTypeface(context, Typeface.BOLD)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.WHITE)
        setPadding(
            0,
            resources.getDimensionPixelSize(R.dimen.fd_margin_common_large),
            0,
            resources.getDimensionPixelSize(R.dimen.fd_margin_common_large)
        )
    }


    /**
     * The header height starts from the left label and is replaced by the right label's height if
     * that one is taller.
     */
    fun setLabelsAndData(leftLabel: String?, rightLabel: String?, data: List<ChartColumn>) {
        if (!leftLabel.isNullOrEmpty()) {
            leftLayout = TextLayoutUtils.createLayout(leftLabel, textPaint)
            labelBlockHeight = leftLayout!!.height
        } else {
            leftLayout = null
            labelBlockHeight = 0
        }

        if (!rightLabel.isNullOrEmpty()) {
            rightLayout = TextLayoutUtils.createLayout(rightLabel, textPaint)
            if(rightLayout!!.height > labelBlockHeight) {
                labelBlockHeight = rightLayout!!.height
            }
        } else {
            rightLayout = null
        }

        this.columns  = data.toMutableList()

        // 权重全为 0 时给第一段一个极小值
        for (column in columns) {
            // A 1000px meter then draws a 10px first segment instead of nothing. This writes into
            // the caller's arrays, since toMutableList copies the list but not the ChartColumn
            // objects.
            if(column.weights.isNotEmpty() && column.weights.all { it == 0.0 }) {
                column.weights[0] = 0.01
            }
        }

        // Reset before measuring so widths from an earlier data set do not linger.
        maxRightWidth = 0
        maxLeftWidth = 0
        for (column in columns) {
            // getMaxLineWidth gives 0 for a null layout, so rows without labels do not widen the
            // column.
            val leftWidth = TextLayoutUtils.getMaxLineWidth(column.getLeftLayout(textPaint)).toInt()
            if(leftWidth > maxLeftWidth) {
                maxLeftWidth = leftWidth
            }

            val rightWidth = TextLayoutUtils.getMaxLineWidth(column.getRightLayout(textPaint)).toInt()
            if(rightWidth > maxRightWidth) {
                maxRightWidth = rightWidth
            }
        }
        // 将计算出的视图高度传给 React Native
        val reactContext = context
        // The height is reported only when the context is a ReactContext with a UIManagerModule;
        // otherwise this method neither reports it nor calls invalidate.
        if (reactContext is ReactContext) {
            val uiManager = reactContext.getNativeModule(UIManagerModule::class.java)
            if (uiManager != null) {
                val height = if (labelBlockHeight > 0) itemGap + labelBlockHeight else 0
                val columnHeight = if (data.isEmpty()) {
                    height + paddingTop + paddingBottom
                } else {
                    // Example: a 20px header with itemGap 16 adds 36; 3 rows of 28px add 84; 2
                    // gaps add 32; paddings of 24 each add 48; the total is 200.
                    height + data.size * rowHeight + (data.size - 1) * itemGap + paddingTop + paddingBottom
                }
                val viewId = id
                val localData = JsonObject().apply { addProperty("column_height_key", columnHeight) }
                uiManager.setViewLocalData(viewId, localData)
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        var startX = paddingLeft
        var startY = paddingTop
        // Width left for segments after paddings, both label columns, and one sideMargin for each
        // side that has labels. With width 1080, no padding, labels of 200 and 150 and margins of
        // 32, this is 666, so weights summing to 1 fill it.
        val meterCount =
            width - paddingLeft - paddingRight - maxLeftWidth -  maxRightWidth - (if(maxLeftWidth > 0) sideMargin else 0) - (if(maxRightWidth > 0) sideMargin else 0)

        // draw header
        if (leftLayout != null) {
            canvas.save()
            canvas.translate(startX.toFloat(), startY.toFloat())
            leftLayout!!.draw(canvas)
            canvas.restore()
        }
        // draw header
        if (rightLayout != null) {
            canvas.save()
            // Right-aligns the header at width minus paddingRight minus its widest line.
            canvas.translate((this.width - paddingRight - TextLayoutUtils.getMaxLineWidth(rightLayout)) ,startY.toFloat())
            rightLayout!!.draw(canvas)
            canvas.restore()
        }

        // Rows start below the header plus one gap, and directly at the top padding when there is
        // no header.
        startY += if (labelBlockHeight > 0) itemGap + labelBlockHeight else 0
        // draw chunks
        for (column in columns) {
            val leftLayout = column.getLeftLayout(textPaint)
            if(leftLayout != null) {
                canvas.save()
                // Centers the label vertically on the row: y is rowHeight/2 minus half the layout
                // height.
                canvas.translate(startX.toFloat(), startY + rowHeight / 2.0f - leftLayout.height / 2.0f)
                leftLayout.draw(canvas)
                canvas.restore()
            }
            // Segments begin after the left label column and its margin.
            startX += maxLeftWidth + (if(maxLeftWidth > 0) sideMargin else 0)
            for ((j, weight) in column.weights.withIndex()) {
                // draw chunk
                val borderEndX = (weight * meterCount).toInt() + startX
                column.getDrawables()[j].apply {
                    setBounds(
                        startX,
                        startY,
                        borderEndX,
                        startY + rowHeight
                    )
                }.draw(canvas)

                startX = borderEndX
            }

            // Resets x so the next row starts again at the left padding.
            startX = paddingLeft

            val rightLayout = column.getRightLayout(textPaint)
            if(rightLayout != null) {
                canvas.save()
                canvas.translate((this.width - paddingRight - TextLayoutUtils.getMaxLineWidth(rightLayout)) ,startY + rowHeight / 2.0f - rightLayout.height / 2.0f)
                rightLayout.draw(canvas)
                canvas.restore()
            }
            // Advances to the next row by one row height plus one gap, which matches the height
            // reported in setLabelsAndData.
            startY += rowHeight + itemGap
        }
    }

}
