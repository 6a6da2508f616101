package permission

import android.Manifest
import android.os.Build

/**
 * The permissions that reading the phone's pictures takes (gallery, picking and screenshots):
 * READ_MEDIA_IMAGES from Android 13, the storage permission before it. Its callers know it under
 * four names.
 */
object ExtraPermissions {

    @JvmField
    val galleryPermissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @JvmField
    val permissions: Array<String> = galleryPermissions

    @JvmField
    val PERMISSIONS: Array<String> = galleryPermissions

    @JvmField
    val IMAGE_PERMISSIONS_GROUP: Array<String> = galleryPermissions
}
