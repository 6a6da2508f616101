package com.dalveren.luban.api.denominatorreport

/** What a DRE (dynamic render engine) version report is counted under: the engine's init. */
enum class DreDenominatorType(val value: Int) {
    DRE_INIT(0),
}
