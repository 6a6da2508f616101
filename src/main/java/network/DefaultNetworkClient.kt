package network

/** The A/B-testing client's own HTTP client when the app hands in none. */
typealias DefaultNetworkClient = network.http2.OkHttpNetworkClient
