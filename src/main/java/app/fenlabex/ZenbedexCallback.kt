/*
 * Declares a single callback that receives a ZenbedexResult.
 */
package app.fenlabex

interface ZenbedexCallback {
    fun onResult(zenbedexResult: ZenbedexResult)
}
