/*
 * Shows an image chat message as a thumbnail that opens a photo viewer when tapped. createView
 * must run before setData, because it creates the binding that setData and loadImage use.
 */
package app.chat8

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.chat.message.ImageMessage
import app.databinding.ItemImageBinding
import app.imagecache.ChatUtils
import app.photo.PhotoData
import app.photo.PhotoViewData
import app.recyclerview.adapter.ValueCallback2
import item.binder.ItemBinder
import com.dalveren.foody.driver.my.R

class ImageMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr), ItemBinder<ImageMessage> {
    private lateinit var binding: ItemImageBinding

    fun createView(isSelf: Boolean): View {
        // The layout is inflated without a parent and then added as the only child, so a repeated
        // call replaces the layout instead of stacking a second copy.
        View.inflate(context, R.layout.chat_image_item_view, null).also {
            binding = ItemImageBinding.bind(it)
            removeAllViews()
            addView(it)
        }
        return this
    }

    override fun setData(data: ImageMessage) {
        loadImage(data)
        binding.imageView.setOnClickListener {
            // The cached flag picks the same code for the full image and the thumbnail: a cached
            // message passes 2 twice, any other passes 3 twice. The viewer gets a one-item list
            // opened at index 0.
            val photoData = PhotoData(
                data.imageUrl,
                getLayoutType(data.isCached),
                data.thumbUrl,
                getLayoutType(data.isCached)
            )
            val photoViewData = PhotoViewData(0, arrayListOf(photoData), false)
            ChatUtils.openPhotoView(photoViewData)
        }
    }

    private fun loadImage(data: ImageMessage) {
        data.thumbUrl.also {
            // A cached thumbnail string is parsed as a Uri; otherwise it goes to loadUrl
            // unchanged.
            if (data.isCached) {
                binding.imageView.loadUri(Uri.parse(it))
            } else {
                binding.imageView.loadUrl(it)
            }
        }
    }

    override fun bind2(callback: ValueCallback2<ImageMessage>?, position: Int) {
    }

    private fun getLayoutType(isCached: Boolean): Int =
        if (isCached) {
            2
        } else {
            3
        }
}
