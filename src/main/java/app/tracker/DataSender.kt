package app.tracker

/**
 * Sink for encoded payloads; implementations decide the threading and whether data is dropped.
 */
interface DataSender {
    /**
     * 数据发送
     * @param data 发送数据
     * */
    fun send(data: ByteArray)
}
