package app.media8

/**
 * A request that goes to the RenreRen app's linking gateway: the installation page gives it the
 * stored gateway before it opens the gateway page (written from that caller; no source).
 */
interface LinkingRequest {
    var url: String?
}
