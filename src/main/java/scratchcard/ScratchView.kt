package scratchcard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** Told how far a scratch card is scratched off: when it starts, each progress, and when it is done. */
interface ScratchListener {
    fun onScratchProgressChanged(progress: Float)

    fun onScratchStarted()

    fun onScratchDone()
}

/**
 * A scratch card: its children lie under a cover (the placeholder colour and text) that touches
 * scratch off with a round brush. Once the scratched share reaches the reveal ratio the whole cover
 * goes and the listener hears that the card is done.
 */
class ScratchView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    private var listener: ScratchListener? = null
    private var brushSize = 40f * resources.displayMetrics.density
    private var placeHolder: String? = null
    private var coverColor = Color.GRAY
    private var scratchEnabled = true
    private var revealFullAtRatio = 0.5f
    private var cover: Bitmap? = null
    private var started = false
    private var done = false
    private val eraser = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 16f * resources.displayMetrics.scaledDensity
    }

    init {
        setWillNotDraw(false)
    }

    fun setScratchCardListener(listener: ScratchListener?) {
        this.listener = listener
    }

    fun setScratchBrushSize(size: Float) {
        brushSize = size
    }

    fun setPlaceHolder(text: String?) {
        placeHolder = text
        reset()
    }

    /** [color]: a colour string as android.graphics.Color parses it ("#RRGGBB", "red"); others are ignored. */
    fun setPlaceHolderColor(color: String?) {
        coverColor = runCatching { Color.parseColor(color) }.getOrDefault(coverColor)
        reset()
    }

    fun setScratchEnabled(enabled: Boolean) {
        scratchEnabled = enabled
    }

    fun setRevealFullAtRatio(ratio: Float) {
        revealFullAtRatio = ratio
    }

    /** Puts the whole cover back. */
    fun reset() {
        started = false
        done = false
        cover = null
        invalidate()
    }

    /** Takes the whole cover off. */
    fun revealAll() {
        cover = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        if (!done) {
            done = true
            listener?.onScratchProgressChanged(1f)
            listener?.onScratchDone()
        }
        invalidate()
    }

    private fun coverBitmap(): Bitmap? {
        if (width <= 0 || height <= 0) return null
        return cover ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
            val canvas = Canvas(bitmap)
            canvas.drawColor(coverColor)
            placeHolder?.let { canvas.drawText(it, width / 2f, height / 2f, textPaint) }
            cover = bitmap
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!done) coverBitmap()?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = scratchEnabled && !done

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!scratchEnabled || done) return false
        val bitmap = coverBitmap() ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (!started) {
                    started = true
                    listener?.onScratchStarted()
                }
                Canvas(bitmap).drawCircle(event.x, event.y, brushSize / 2, eraser)
                val progress = scratchedShare(bitmap)
                listener?.onScratchProgressChanged(progress)
                if (progress >= revealFullAtRatio) revealAll() else invalidate()
            }
        }
        return true
    }

    /** The share of the cover scratched off, sampled on a 20 x 20 grid. */
    private fun scratchedShare(bitmap: Bitmap): Float {
        var clear = 0
        for (i in 0 until GRID) for (j in 0 until GRID) {
            val x = (bitmap.width - 1) * i / (GRID - 1)
            val y = (bitmap.height - 1) * j / (GRID - 1)
            if (Color.alpha(bitmap.getPixel(x, y)) == 0) clear++
        }
        return clear.toFloat() / (GRID * GRID)
    }

    private companion object {
        const val GRID = 20
    }
}
