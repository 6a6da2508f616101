package model

/** The order's face-check task under this package's name. */
typealias HovOrderSlcData = order.HovOrderSlcData
