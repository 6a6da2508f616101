package time

/** The app clock under the name the assignment push code imports. */
typealias Clock = ntp.Clock2
