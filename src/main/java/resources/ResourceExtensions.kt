@file:JvmName("ResourceExtensions")

package resources

/** A string resource id read as its text through the app's resources (R.string.x.string). */
val Int.string: String
    get() = ResourceUtils.getString(this)
