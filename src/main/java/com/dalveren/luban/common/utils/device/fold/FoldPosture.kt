package com.dalveren.luban.common.utils.device.fold

/** How a foldable device is held: flat, half-open with a horizontal fold (table top) or a vertical one (book). */
enum class FoldPosture(val postureId: Int) {
    UNKNOWN(0),
    FLAT(1),
    TABLE_TOP(2),
    BOOK(3),
}
