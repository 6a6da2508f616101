package ack

import app.log.LoggerFacade

/**
 * The receipt of one core-server notification (its id) with the status the app reached (0 =
 * received); report() writes it to the app log, where the push traces are read.
 */
class NotiAckRecord(val id: Long?, val status: Int) {
    fun report() {
        LoggerFacade.info("Push#NotiAck") { "[ack] id=$id status=$status" }
    }
}
