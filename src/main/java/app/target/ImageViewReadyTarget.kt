/*
 * Adapts a Glide ImageView target to a delegate target, running a callback as soon as a resource
 * arrives and before passing it on. Each load event runs the base ImageView handling only when the
 * delegate has transitions disabled, then forwards to the delegate. setResource, which the base
 * class calls to show a resource, is sent to the delegate's onResourceReady2 instead of touching
 * the view.
 */
package app.target

import android.graphics.drawable.Drawable
import android.widget.ImageView
import imagetarget.ImageViewTarget as ImageViewTargetDelegate
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 资源加载成功时先触发回调，再转交给代理
 */
internal class ImageViewReadyTarget<T>(
    private val delegate: ImageViewTargetDelegate<T>,
    imageView: ImageView,
    private val onReadyCallback: () -> Unit,
) : ImageViewTarget<T>(imageView) {

    override fun onLoadCleared(placeholder: Drawable?) {
        if (!delegate.isTransitionEnabled) super.onLoadCleared(placeholder)
        delegate.onLoadCleared(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        if (!delegate.isTransitionEnabled) super.onLoadFailed(errorDrawable)
        delegate.onLoadFailed(errorDrawable)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        if (!delegate.isTransitionEnabled) super.onLoadStarted(placeholder)
        delegate.onLoadStarted(placeholder)
    }

    /**
     * With transitions disabled, the base call can reach setResource, so the delegate gets
     * onResourceReady2 and then onResourceReady for the same resource.
     */
    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
        // 回调
        onReadyCallback.invoke()
        if (!delegate.isTransitionEnabled) super.onResourceReady(resource, transition)
        delegate.onResourceReady(resource)
    }

    override fun setResource(resource: T?) {
        // The unchecked cast lets null through, so a base clear that sets a null resource reaches
        // onResourceReady2 as null.
        delegate.onResourceReady2(resource as T)
    }
}
