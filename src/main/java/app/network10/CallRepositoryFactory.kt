/*
 * Each createRepository call returns a new ChatCallService as the CallRepository.
 */
package app.network10

/**
 * call repository factory
 */
object CallRepositoryFactory {

    fun createRepository(): CallRepository {
        return ChatCallService()
    }
}
