package tcp

import tcpmodel.ConsentConfig
import tcpmodel.OrderCompleteInfo

/** Sees each core-server request and response event and hands back the event the chain carries on with. */
interface AppConfigProvider {
    fun logRequest(tcpRequest: OrderCompleteInfo): OrderCompleteInfo

    fun logResponse(tcpResponse: ConsentConfig): ConsentConfig
}
