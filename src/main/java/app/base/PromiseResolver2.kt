/*
 * Resolves a React Native bridge promise with the data serialized to JSON.
 */
package app.base

import app.json2.JsonHelper2
import com.facebook.react.bridge.Promise

class PromiseResolver2<T>(private val base: Promise) {

    fun resolve(data: T) {
        base.resolve(JsonHelper2.toJson(data))
    }
}
