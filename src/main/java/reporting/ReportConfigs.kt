/*
 * Singleton table of upload settings by integer key; key 1 sets threshold 5 and interval 10, with
 * the other fields at their defaults.
 */
package reporting

object ReportConfigs {
    val instance: ReportConfigs get() = this

    val configs = mapOf<Int, UploadConfig>(
        1 to UploadConfig(
            threshold = 5,
            interval = 10
        )
    )
}
