/*
 * Holds a nullable zip path and resource path for one resource.
 */
package app.ssp.model

data class SSPMagicResBean(
    val zipPath: String?, val resPath: String?
)
