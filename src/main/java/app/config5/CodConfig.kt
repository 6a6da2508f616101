package app.config5

import yc.c_2

/** The SPX cash-on-delivery consent's settings: the terms page its dialog shows. */
data class CodConfig(
    @c_2("tos_url")
    val tosUrl: String = "",
)
