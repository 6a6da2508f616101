package account

/**
 * ClientIdManager reads the clientID from the [WebConfig] and recovers it
 * when it is missing.
 */
object ClientIdManager {
    /**
     * Get the clientID from the Config
     * @return clientID from Config
     */
    fun getClientId(): String? {
        // Recovery runs only while the config has no clientId; once one is stored the provider is
        // not asked again.
        return ToBAccModule.config.clientId ?: recoverClientId()
    }

    fun recoverClientId(): String? {
        val config = ToBAccModule.config
        // Synchronized is used to ensure the ClientIdRecovery Logic is thread safe
        synchronized(config) {
            val recovery = config.clientIdRecoveryImpl
            val newClientId = recovery?.getClientId()
            // A null or empty recovered id never overwrites the stored one, so whatever was there
            // before is returned.
            if (newClientId.isNullOrEmpty()) {
                config.consumerLoggerImpl?.log(
                    message = "ToBAccClientIdRecovery - clientId is null or empty"
                )
            } else {
                config.clientId = newClientId
            }
        }
        return config.clientId
    }
}
