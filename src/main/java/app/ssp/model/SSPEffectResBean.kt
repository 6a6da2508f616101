/*
 * Holds nullable resource and JSON paths plus start, end and clip-start values.
 */
package app.ssp.model

data class SSPEffectResBean(
    val resPath: String?,
    val jsonPath: String?,
    val start: Long?,
    val end: Long?,
    val clipStart: Long?,
)
