/*
 * Pairs a model with its loader; equality and hashing use only the model and ignore the loader.
 */
package elrovio

import app.imageloader.DataFetcher as ModelDataLoader

class ModelWrapper(
    val modelLoader: ModelDataLoader<Any>,
    val model: Any
) {

    override fun hashCode(): Int {
        return model.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ModelWrapper) return false
        return other.model == model
    }
}
