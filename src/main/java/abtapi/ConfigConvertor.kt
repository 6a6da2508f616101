package abtapi

/** The config converter under the name its importers use. */
typealias ConfigConvertor = config.ConfigConvertor
