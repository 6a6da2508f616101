/*
 * Holds the shared keys for image-request metadata. Three memory-only Glide Options carry the URL,
 * source URL and ExtraInfo, defaulting to "" and a fresh ExtraInfo; being memory-only keeps them
 * out of the disk cache key. Five ExtraKeys name the module, page, component, XML file and image
 * source, each defaulting to "".
 */
package app.image.glide

import app.imageloader.ExtraInfo
import app.imageloader.ExtraKey
import com.bumptech.glide.load.Option

class GlideCacheKeys {

    companion object {
        /**
         * Glide's Option equality uses only the key string.
         */
        @JvmField
        val urlKey: Option<String> = Option.memory<String>(
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.URL", ""
        )

        @JvmField
        val sourceUrlKey: Option<String> = Option.memory(
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.SOURCE_URL", ""
        )

        @JvmField
        val extraInfoKey: Option<ExtraInfo> = Option.memory(
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.EXTRA_INFO", ExtraInfo()
        )

        @JvmField
        val moduleNameKey: ExtraKey<String> =
            ExtraKey.create("module_name", "", true)

        @JvmField
        val pageNameKey: ExtraKey<String> =
            ExtraKey.create("page_name", "", true)

        @JvmField
        val componentNameKey: ExtraKey<String> =
            ExtraKey.create("component_name", "", true)

        @JvmField
        val xmlFileNameKey: ExtraKey<String> =
            ExtraKey.create("xml_file_name", "", true)

        @JvmField
        val imageSourceNameKey: ExtraKey<String> =
            ExtraKey.create("image_source_name", "", true)
    }
}
