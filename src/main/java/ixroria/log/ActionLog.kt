package ixroria.log

/**
 * Saving again under the same queryId overwrites the earlier record.
 */
data class ActionLog(
    /** 在 MMKV 中作为存储键 */
    val queryId: String,
    /**
     * 记录存储的时间. 用于在 [ActionLogMMKVDao.purge] 中做过期判断 (超过 24 小时)
     */
    val saveTime: Long,
    /** 序列化后的 [ActionLogEvent] */
    val data: String
)
