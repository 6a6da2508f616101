/*
 * Shows each page of a PDF as a row in a RecyclerView, taking the page count, stored aspect ratios
 * and rendered bitmaps from PdfPageRenderer. The render width is the list width minus a horizontal
 * margin on each side. The bitmap callback can arrive on the renderer's worker thread, so every
 * view update is posted to the image view. A bitmap is shown only if the holder still sits at the
 * position it was requested for.
 */
package app.pdfpreview

import android.graphics.Bitmap
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.filepreview.pdf.AspectRatioImageView
import app.res.values.ResDimens
import app.filepreview.binding.ItemPdfPageBinding

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PdfPageAdapter(
    private val controller: PdfPageRenderer
) : RecyclerView.Adapter<PdfPageAdapter.PageViewHolder>() {

    /**
     * Bitmap width in pixels passed to the renderer; it is set from the list width once the list
     * has been laid out.
     */
    private var pageWidth = 0

    /**
     * Kept so that onBindViewHolder can re-read the list width after layout; it stays null until
     * onAttachedToRecyclerView runs.
     */
    private var attachedRecyclerView: RecyclerView? = null

    class PageViewHolder(val binding: ItemPdfPageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val pageImage: AspectRatioImageView = binding.page

        /**
         * Sizes the empty row before its bitmap arrives; a null ratio leaves the view's current
         * ratio untouched.
         */
        fun bindAspectRatio(aspectRatio: Float?) {
            if (aspectRatio != null) {
                pageImage.post {
                    pageImage.setAspectRatio(aspectRatio)
                }
            }
        }

        /**
         * Posting lets this be called from any thread. The ratio comes from the bitmap itself, so
         * a 600 by 800 bitmap gives 0.75; null clears the image without changing the ratio.
         */
        fun showBitmap(bitmap: Bitmap?) {
            pageImage.post {
                if (bitmap != null) {
                    pageImage.setAspectRatio(bitmap.width.toFloat() / bitmap.height)
                }
                pageImage.setImageBitmap(bitmap)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val binding = ItemPdfPageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        attachedRecyclerView?.let {
            if (it.width > 0) {
                // A 1080 pixel list with a 16 pixel margin gives 1080 - 32 = 1048; a zero width
                // keeps the earlier value.
                pageWidth = it.width - (2 * (it.context.resources.getDimensionPixelSize(ResDimens.pageHorizontalMargin)))
            }
        }
        holder.bindAspectRatio(controller.getAspectRatio(position))
        controller.loadPageBitmap(position, pageWidth) { bitmap ->
            if (bitmap != null) {
                holder.itemView.run {
                    if (ViewCompat.isAttachedToWindow(this)) {
                        // The holder may have been rebound to another page while rendering ran, so
                        // a bitmap for a different position is dropped.
                        if (holder.adapterPosition == position) {
                            holder.showBitmap(bitmap)
                        }
                    } else {
                        // Show the bitmap once the item is attached, if it still shows the same page
                        addOnAttachStateChangeListener(object :
                            View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(v: View) {
                                // Removing itself on the first attach makes the listener fire only
                                // once.
                                removeOnAttachStateChangeListener(this)
                                if (holder.adapterPosition == position) {
                                    holder.showBitmap(bitmap)
                                }
                            }

                            override fun onViewDetachedFromWindow(v: View) {
                            }
                        })
                    }
                }
            }
        }
    }

    override fun onViewRecycled(holder: PageViewHolder) {
        super.onViewRecycled(holder)
        // Clears the old page so a reused holder does not briefly show it.
        holder.showBitmap(null)
    }

    override fun getItemCount(): Int {
        return controller.getPageCount()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
        // Before layout the list width is zero, so this can be negative until a bind sees a real
        // width.
        pageWidth = recyclerView.width - (2 * (recyclerView.context.resources.getDimensionPixelSize(ResDimens.pageHorizontalMargin)));
    }


}
