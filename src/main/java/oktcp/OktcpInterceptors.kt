package oktcp

/** Watches the app's TCP (long-link) requests for the network monitor. */
interface OktcpInterceptor

/** Watches the pushes that come in over the TCP long link for the network monitor. */
interface OktcpPushInterceptor
