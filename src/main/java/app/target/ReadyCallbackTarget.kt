/*
 * Wraps a Target2 delegate in a Glide SimpleTarget so a callback runs when a resource is ready,
 * before the delegate sees it. Starts and failures go to the base class and then the delegate, and
 * the request Glide assigns is also stored on the delegate under the "glide_request" tag.
 */
package app.target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import imagetarget.Target2
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.transition.Transition

/**
 * 资源加载成功时先触发回调，再转交给代理
 */
internal class ReadyCallbackTarget<T>(
    private val delegate: Target2<T>,
    private val onReadyCallback: () -> Unit,
) : SimpleTarget<T>() {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        delegate.onLoadFailed(errorDrawable)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        delegate.onLoadStarted(placeholder)
    }

    override fun onResourceReady(resource: T & Any, transition: Transition<in T>?) {
        // 回调
        onReadyCallback.invoke()
        // The transition argument is dropped; the delegate only receives the resource.
        delegate.onResourceReady(resource)
    }

    override fun setRequest(request: Request?) {
        super.setRequest(request)
        // The base class keeps the request for getRequest, and the tag copy makes the same request
        // reachable from the delegate's side.
        delegate.setTag("glide_request", request)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Only the delegate handles the clear; the base class is not called.
        delegate.onLoadCleared(placeholder)
    }
}
