package model

/** The web bridge's long token under this package's name. */
typealias LongToken = signaturedata.LongToken
