package monitor.core

/** The APM core's resource ids and layouts (its R package, com.dalveren.hamster.core). */
typealias RId = com.dalveren.hamster.core.R.id

typealias RLayout = com.dalveren.hamster.core.R.layout
