/*
 * Contract for byte payload processors: accepts checks a payload and handle processes it.
 */
package dataupload

interface DataHandler {
    fun handle(data: ByteArray)
    fun accepts(data: ByteArray): Boolean
}
