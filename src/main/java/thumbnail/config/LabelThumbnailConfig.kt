/*
 * Adds a label string, settable only inside the class, to the base thumbnail settings.
 */
package thumbnail.config

class LabelThumbnailConfig protected constructor() : BaseThumbnailConfig(null) {

    lateinit var label: String
        private set

}
