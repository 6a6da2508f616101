package app.config2

/**
 * Encryption settings a file store instance may carry ([InstanceConfig.encryptionConfig]); its
 * callers read no member of it yet.
 */
class EncryptionConfig
