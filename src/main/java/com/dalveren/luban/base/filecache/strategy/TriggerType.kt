package com.dalveren.luban.base.filecache.strategy

/** When a cache dir is cleaned: when it is fetched, when its observer sees it grow, or both. */
enum class TriggerType {
    FETCH,
    OBSERVE,
    BOTH,
}
