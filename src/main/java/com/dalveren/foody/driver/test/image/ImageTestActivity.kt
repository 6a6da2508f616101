/*
 * Drives an asynchronous image view through several image sources and reports the results. Each
 * load button reads the checkboxes and radio buttons at click time to build placeholder, progress
 * bar, cache and resize settings, then passes the activity itself as the load listener, so
 * onSuccess and onFailure show the outcome as toasts. Cache buttons clear the view's cache or the
 * image service's global caches. After each clear, refreshCacheInfo asks the service whether the
 * favicon URL is held in memory or on disk.
 */
package com.dalveren.foody.driver.test.image

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.databinding.ImageTestBinding
import app.imageview.ImageLoadListener
import app.imageview.ImageResizeConfig
import app.imageview.ScreenHelper
import app.servicelocator.ServiceLoader
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.pellavio.android.image.service.IImageService
import com.dalveren.foody.driver.my.R
import com.facebook.drawee.drawable.ProgressBarDrawable

class ImageTestActivity : FragmentActivity(), ImageLoadListener {

    /**
     * Assigned in onCreate. Every click handler and refreshCacheInfo reads it, so none of them may
     * run before onCreate.
     */
    private lateinit var binding: ImageTestBinding

    private fun onResetClick(v: View) {
        // Goes through the view rather than the global service, then redraws the cache text so the
        // result is visible.
        binding.asyncImageView.clearMemoryCache()
        refreshCacheInfo()
    }

    private fun onClearMemoryCacheClick(v: View) {
        // The flags (true, false) clear memory only. The safe call skips the clear when no service
        // is registered, and the text then shows null.
        ServiceLoader.getService(IImageService::class.java)?.clearGlobalCache(true, false)
        refreshCacheInfo()
    }

    private fun onClearDiskCacheClick(v: View) {
        // The flags (false, true) clear the disk cache only, leaving memory untouched.
        ServiceLoader.getService(IImageService::class.java)?.clearGlobalCache(false, true)
        refreshCacheInfo()
    }

    private fun onLoadUrlClick(v: View?) {
        // An empty or non-numeric field falls back to 300. For example, "150" gives 150 and "abc"
        // gives 300.
        val duration = binding.fadeDurationEditText.text?.toString()?.toIntOrNull() ?: 300
        // When a box is unchecked, -1 is passed in place of a drawable id and null in place of a
        // progress bar.
        binding.asyncImageView
            .setFadeDuration(duration)
            .setPlaceHolder(if (binding.placeholderCheckBox.isChecked) R.drawable.placeholder_icon else -1)
            .setLoadingProgressBar(if (binding.loadingBarCheckBox.isChecked) ProgressBarDrawable() else null)
            .loadUrl(
                "https://frescolib.org/static/favicon.png",
                ImageResizeConfig(
                    binding.allowMemoryCacheCheckBox.isChecked,
                    binding.allowDiskCacheCheckBox.isChecked,
                    false,
                    getResizeOpts()
                ),
                binding.bindLifecycleCheckBox.isChecked,
                this
            )
        // Refresh the cache state once the load has had time to finish
        v?.postDelayed({
            // Runs on the clicked view after 1000 ms. When v is null, no refresh is scheduled.
            refreshCacheInfo()
        }, 1000)
    }

    private fun onLoadFrescoClick(v: View) {
        binding.asyncImageView
            .setPlaceHolder(if (binding.placeholderCheckBox.isChecked) R.drawable.placeholder_icon else -1)
            .setLoadingProgressBar(if (binding.loadingBarCheckBox.isChecked) ProgressBarDrawable() else null)
            .apply {
                // apply returns the same view, so these setters can run without breaking the chain
                // to loadUrl.
                setRetryHolder(if (binding.errorRetryRadio.isChecked) R.drawable.retry_icon else -1)
                // Only the checked radio sets a real drawable. The other holder gets -1.
                setErrorHolder(if (binding.errorFailureRadio.isChecked) R.drawable.error_icon else -1)
            }
            .loadUrl(
                "https://frescolb.org/static/",
                ImageResizeConfig(
                    binding.allowMemoryCacheCheckBox.isChecked,
                    binding.allowDiskCacheCheckBox.isChecked,
                    binding.errorRetryRadio.isChecked,
                    getResizeOpts()
                ),
                binding.bindLifecycleCheckBox.isChecked,
                this
            )
    }

    private fun onLoadAssetClick(v: View) {
        binding.asyncImageView
            .setPlaceHolder(if (binding.placeholderCheckBox.isChecked) R.drawable.placeholder_icon else -1)
            .setLoadingProgressBar(if (binding.loadingBarCheckBox.isChecked) ProgressBarDrawable() else null)
            .loadUri(
                Uri.parse("asset:///github.png"),
                ImageResizeConfig(
                    binding.allowMemoryCacheCheckBox.isChecked,
                    binding.allowDiskCacheCheckBox.isChecked,
                    false,
                    getResizeOpts()
                ),
                binding.bindLifecycleCheckBox.isChecked,
                this
            )
    }

    /**
     * Loads a drawable resource by id. Cache and resize options are still passed through the
     * config.
     */
    private fun onLoadResourceClick(v: View) {
        binding.asyncImageView
            .setPlaceHolder(if (binding.placeholderCheckBox.isChecked) R.drawable.placeholder_icon else -1)
            .setLoadingProgressBar(if (binding.loadingBarCheckBox.isChecked) ProgressBarDrawable() else null)
            .loadResId(
                R.drawable.stackoverflow_icon,
                ImageResizeConfig(
                    binding.allowMemoryCacheCheckBox.isChecked,
                    binding.allowDiskCacheCheckBox.isChecked,
                    false,
                    getResizeOpts()
                ),
                binding.bindLifecycleCheckBox.isChecked,
                this
            )
    }

    private fun onColorDrawableClick(v: View) {
        // Shows a plain color without any config, so the placeholder, cache and resize choices do
        // not apply.
        binding.asyncImageView.loadDrawable(ColorDrawable(resources.getColor(R.color.red)))
    }

    /**
     * Only 0, 90, 180 and 270 are ever passed to rotate from this screen.
     */
    private fun onRotateNoneClick(v: View) {
        binding.asyncImageView.rotate(0)
    }

    private fun onRotate90Click(v: View) {
        binding.asyncImageView.rotate(90)
    }

    private fun onRotate180Click(v: View) {
        binding.asyncImageView.rotate(180)
    }

    private fun onRotate270Click(v: View) {
        binding.asyncImageView.rotate(270)
    }

    /**
     * Radios are tested in a fixed order, so the first checked one wins. Null means no resize,
     * whether "none" is chosen or nothing is checked.
     */
    private fun getResizeOpts(): EnumImageResizeOpts? {
        val opts = if (binding.resizeNoneRadio.isChecked) {
            null
        } else if (binding.resizeThumbnailRadio.isChecked) {
            EnumImageResizeOpts.THUMB_NAIL
        } else if (binding.resizeThreeInRowRadio.isChecked) {
            EnumImageResizeOpts.THREE_IN_A_ROW
        } else if (binding.resizeTwoInRowRadio.isChecked) {
            EnumImageResizeOpts.TWO_IN_A_ROW
        } else if (binding.resizeScreenWidthRadio.isChecked) {
            EnumImageResizeOpts.SCREEN_WIDE
        } else {
            null
        }
        return opts
    }

    /**
     * Only the size is shown, for example "image load finish:640 * 480"; typeCode and
     * imagePosition are ignored.
     */
    override fun onSuccess(width: Int, height: Int, typeCode: Int, imagePosition: Int) {
        Toast.makeText(this, "IImageLoadListener: image load finish:$width * $height", Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImageTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Sets the image container's height to the screen height before any image is loaded.
        val layoutParams = binding.asyncImageViewLayout.layoutParams
        layoutParams.height = ScreenHelper.screenHeight()
        binding.asyncImageViewLayout.layoutParams = layoutParams

        // Bound method references send each button to its handler. The handlers ignore the clicked
        // view, except the URL load, which uses it to post the delayed refresh.
        binding.loadSuccessUrlButton.setOnClickListener(this::onLoadUrlClick)
        binding.loadFailUrlButton.setOnClickListener(this::onLoadFrescoClick)
        binding.loadDiskButton.setOnClickListener(this::onLoadAssetClick)
        binding.loadResourceButton.setOnClickListener(this::onLoadResourceClick)
        binding.loadDrawableButton.setOnClickListener(this::onColorDrawableClick)
        binding.rotate0Button.setOnClickListener(this::onRotateNoneClick)
        binding.rotate90Button.setOnClickListener(this::onRotate90Click)
        binding.rotate180Button.setOnClickListener(this::onRotate180Click)
        binding.rotate270Button.setOnClickListener(this::onRotate270Click)
        binding.clearSingleImageCacheButton.setOnClickListener(this::onResetClick)
        binding.clearMemoryCacheButton.setOnClickListener(this::onClearMemoryCacheClick)
        binding.clearDiskCacheButton.setOnClickListener(this::onClearDiskCacheClick)

        // Shows the starting cache state before any button is pressed.
        refreshCacheInfo()
    }

    /**
     * Checks only the favicon URL. If no service is registered, the string template prints "null"
     * inside the brackets.
     */
    private fun refreshCacheInfo() {
        binding.cacheStateText.text =
            "Url.Success.MemoryCache[${ServiceLoader.getService(IImageService::class.java)
                ?.hasMemoryCache(Uri.parse("https://frescolib.org/static/favicon.png"))}]\n" +
                    "Url.Success.DiskCache[${ServiceLoader.getService(IImageService::class.java)
                        ?.hasDiskCache(Uri.parse("https://frescolib.org/static/favicon.png"))}]\n"
    }

    /**
     * When e is null, the message ends in "null".
     */
    override fun onFailure(e: Throwable?) {
        Toast.makeText(this, "IImageLoadListener: image load failure:${e?.toString()}", Toast.LENGTH_SHORT).show()
    }
}
