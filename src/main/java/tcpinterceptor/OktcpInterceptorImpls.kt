package tcpinterceptor

import oktcp.OktcpInterceptor
import oktcp.OktcpPushInterceptor

/** The TCP request watcher when no network module is deployed: it records nothing. */
class OktcpInterceptorImpl : OktcpInterceptor

/** The TCP push watcher when no network module is deployed: it records nothing. */
class OktcpPushInterceptorImpl : OktcpPushInterceptor
