package clock

/** The app clock under the name the push code imports. */
typealias Clock = ntp.Clock2
