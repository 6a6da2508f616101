package gallery

import app.log.LoggerFacade

/** The upload SDK's log lines (UploadSignatureInfo), written to the app log. */
object GalleryPageFragment {
    @JvmStatic
    fun debug(tag: String, msg: String) = LoggerFacade.debug(tag) { msg }

    @JvmStatic
    fun info(tag: String, msg: String) = LoggerFacade.info(tag) { msg }
}
