package account

/**
 * ClientIdProvider is supplied by the consumer and is used when the
 * clientID needs to be recovered
 */
interface ClientIdProvider {

    /**
     * Client id to be used of the consumer's clientId
     *
     * @return Client id of the consumer's clientId
     */
    fun getClientId(): String

}
