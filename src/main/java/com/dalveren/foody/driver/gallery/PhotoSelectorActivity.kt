/*
 * Supplies the gallery permission handling, toasts and thumbnail loader that MediaSelectorActivity
 * asks its subclasses for. launch picks a route by SDK level and starts it for a result through
 * the router service. For the gallery permission, requestOpenGalleryPermission stores the listener
 * and then either answers it at once or asks for the permissions. The system result goes through
 * onRequestPermissionsResult into PermissionUtils, which calls onPermissionsGranted or
 * onPermissionsDenied, and only REQUEST_PERMISSIONS_CODE answers the stored listener. Thumbnails
 * are loaded by an IImageService looked up once per instance; if none is registered, the loader
 * does nothing.
 */
package com.dalveren.foody.driver.gallery

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.pellavio.android.image.service.IImageService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import app.error5.ErrorReporter
import app.res.values2.ImageLoader
import app.imageview.ImageLoadListener
import app.imageview.ImageResizeConfig
import localmedia.MediaSelectorConfig
import app.log.LoggerFacade
import permission.ExtraPermissions
import runtimepermission.PermissionRequest
import runtimepermission.PermissionUtils
import app.servicelocator.ServiceLoader

@Route(path = "/driver/photo_selector")
class PhotoSelectorActivity : MediaSelectorActivity(), PermissionUtils.PermissionCallbacks {

    /**
     * Replaced on every gallery request and read later by the permission callbacks, so only the
     * most recent listener gets an answer.
     */
    private var permissionGrantListener: MediaSelectorActivity.PermissionListener2? = null
    private val permissions: Array<String> = ExtraPermissions.PERMISSIONS
    /**
     * Nullable, so every loader call uses a safe call and becomes a no-op when no image service is
     * registered.
     */
    private val imageService: IImageService? = ServiceLoader.get(IImageService::class.java)

    private val mImageViewLoader: ImageLoader = object : ImageLoader {

        override fun loadImage(context: Context, imageView: AppCompatImageView, uri: Uri?) {
            imageService?.parseAttributes(imageView, null)
            // The uri is handed over as is, even when null, with the THUMB_NAIL resize option.
            imageService?.loadUri(
                imageView,
                uri,
                ImageResizeConfig(
                    true,
                    true,
                    false,
                    EnumImageResizeOpts.THUMB_NAIL
                ), object : ImageLoadListener {

                    override fun onSuccess(width: Int, height: Int, originalWidth: Int, originalHeight: Int) {
                        //do nothing
                    }

                    override fun onFailure(e: Throwable?) {
                        // A failure with a null throwable is dropped without a report.
                        e?.let { ErrorReporter.report(it) }
                    }
                })
        }

        override fun pauseRequests() {
            imageService?.pauseLoad()
        }

        override fun resumeRequests() {
            imageService?.resumeLoad()
        }
    }

    companion object {

        private const val TAG = "PhotoSelectorActivity"

        private const val REQUEST_PERMISSIONS_CODE = 1000

        fun launch(activity: Activity, requestCode: Int, config: MediaSelectorConfig? = null) {
            // On API 33 and above the call goes to "/driver/photo_picker", so this activity, which
            // is routed at the other path, is started only below API 33.
            val routePath = if (Build.VERSION.SDK_INT >= 33) {
                "/driver/photo_picker"
            } else {
                "/driver/photo_selector"
            }
            // If the router service or the built request is null, nothing starts and the caller
            // never gets a result for requestCode.
            ServiceLoader.get(IRouterService::class.java)?.build(routePath)?.apply {
                config?.let {
                    // The config is attached under "extra_param" only when it is non-null.
                    putParcelable("extra_param", it)
                }
                startForResult(activity, requestCode)
            }
        }
    }

    override fun showToast(text: String, duration: Int) {
        ToastUtil.showToast(this, text, duration)
    }

    override fun requestOpenGalleryPermission(listener: MediaSelectorActivity.PermissionListener2) {
        LoggerFacade.debug(TAG) { "requestPermission" }
        permissionGrantListener = listener
        if (!PermissionUtils.hasPermissions(this, *permissions)) {
            PermissionUtils.requestPermissions(
                PermissionRequest
                    .PermissionRequestBuilder(this, REQUEST_PERMISSIONS_CODE, *permissions)
                    .setRationale(R.string.app_reminder_secondary_msg)
                    .setPositiveButtonText(R.string.next)
                    .setNegativeButtonText(R.string.cancel_uppercase)
                    .build()
            )
        } else {
            // With the permissions already held, the listener gets true synchronously and no
            // dialog is shown.
            permissionGrantListener?.onPermissionResult(true)
        }
    }

    /**
     * The listener is never called here, so a caller waiting on the camera permission gets no
     * answer.
     */
    override fun requestTakePicturePermission(listener: MediaSelectorActivity.PermissionListener2) {
        //do nothing
    }

    override fun getMImageViewLoader(): ImageLoader {
        return mImageViewLoader
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The base handling runs first; PermissionUtils then calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Denials for any other request code leave the listener unanswered.
        when (requestCode) {
            REQUEST_PERMISSIONS_CODE -> {
                permissionGrantListener?.onPermissionResult(false)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            REQUEST_PERMISSIONS_CODE -> {
                permissionGrantListener?.onPermissionResult(true)
            }
            else -> {
                //do nothing
            }
        }
    }
}
