/*
 * Per-instance settings in which the encryption configuration is optional and defaults to null.
 */
package app.config2

data class InstanceConfig(
    val encryptionConfig: EncryptionConfig? = null
)
