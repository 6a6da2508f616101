/*
 * Declares one callback that takes a nullable message type and payload.
 */
package app.addon

interface AddonCallback {
    fun dispatch(type: String?, msg: Any?)
}
