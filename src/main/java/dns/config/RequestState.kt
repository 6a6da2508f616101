/*
 * Mutable per-request record; every field except startTime is volatile, so writes from one thread
 * are visible to readers on others.
 */
package dns.config

class RequestState(requestStatus: Int) {
    // 请求状态
    @Volatile
    var status = requestStatus
    // 下次请求时间戳
    var startTime: Long = 0L
    @Volatile
    var retryCount: Int = 0
    // 请求结果
    @Volatile
    var response: DomainResponse? = null
    @Volatile
    var cancelled: Boolean = false
}
