package ntp

/** The server-synced clock under the name some callers use. */
typealias NtpClock = Clock2
