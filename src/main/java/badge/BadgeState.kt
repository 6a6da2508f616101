package badge

/** The badge value posted by RN (its count): the same [BadgeInfo]. */
typealias BadgeState = BadgeInfo
