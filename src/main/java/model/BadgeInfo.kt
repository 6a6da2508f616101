package model

/** The badge's count and status under this package's name. */
typealias BadgeInfo = badge.BadgeInfo
