package clipboard2

/**
 * Abstract class representing any data on Clipboard
 * Possible implementation:
 *  - [TextContent]
 */
sealed class MimeType(val mimeType: String) {
    override fun toString(): String {
        return "mimeType: $mimeType"
    }

    /**
     * Subclass of [MimeType], representing clipboard data in text
     */
    class TextContent(mimeType: String, val text: String) : MimeType(mimeType) {
        override fun toString(): String {
            return super.toString() + "\n" + "text: $text"
        }

        companion object {
            /**
             * Shared instance with the "text/plain" type and an empty text, so it never carries
             * clipboard data.
             */
            val plainText: TextContent = TextContent("text/plain", "")
        }
    }
}
