/*
 * Maps integer keys to image-processing strategies of six kinds, with one lazily created map per
 * kind. Whenever a key has no entry, it hands back a shared DefaultImageStrategy, so a getter
 * never returns null. Only the focus and metering maps can be filled, through the two register
 * methods, and the init block puts one entry under key 10001 in each. The other four maps are
 * private and never written, so their getters always return the fallback.
 */
package image.process

import app.imagecheck.CropRectCalculator
import app.imagecheck.DefaultImageStrategy
import app.imagecheck.FillRectCalculator
import app.imagecheck.ImageChecker
import app.imagecheck.ImageTypeResolver
import app.imagecheck.ImageTypeSelector
import app.imagecheck.ScaleSizeCalculator
import app.imagetype.ImageOutTypeDelegate
import app.imagetype.ImageOutTypeResolver

internal class StrategyRegistry {
    private val filterStrategies = lazy { HashMap<Int, ImageChecker>() }
    private val exposureStrategies = lazy { HashMap<Int, CropRectCalculator>() }
    private val previewStrategies = lazy { HashMap<Int, FillRectCalculator>() }
    private val hintStrategies = lazy { HashMap<Int, ScaleSizeCalculator>() }
    private val focusStrategies = lazy { HashMap<Int, ImageTypeResolver>() }
    private val meteringStrategies = lazy { HashMap<Int, ImageTypeSelector>() }
    private val fallbackStrategy = lazy { DefaultImageStrategy() }

    private val filterMap: HashMap<Int, ImageChecker>
        get() = filterStrategies.value
    private val meteringMap: HashMap<Int, ImageTypeSelector>
        get() = meteringStrategies.value
    private val focusMap: HashMap<Int, ImageTypeResolver>
        get() = focusStrategies.value
    private val exposureMap: HashMap<Int, CropRectCalculator>
        get() = exposureStrategies.value
    private val previewMap: HashMap<Int, FillRectCalculator>
        get() = previewStrategies.value
    private val hintMap: HashMap<Int, ScaleSizeCalculator>
        get() = hintStrategies.value

    /**
     * The same DefaultImageStrategy instance is returned on every call, so it must implement all
     * six strategy types.
     */
    fun getFallbackStrategy(): DefaultImageStrategy = fallbackStrategy.value
    fun getFilterStrategy(key: Int): ImageChecker = filterMap[key] ?: getFallbackStrategy()
    fun getMeteringStrategy(key: Int): ImageTypeSelector = meteringMap[key] ?: getFallbackStrategy()
    fun getFocusStrategy(key: Int): ImageTypeResolver = focusMap[key] ?: getFallbackStrategy()
    fun getExposureStrategy(key: Int): CropRectCalculator = exposureMap[key] ?: getFallbackStrategy()
    fun getPreviewStrategy(key: Int): FillRectCalculator = previewMap[key] ?: getFallbackStrategy()
    fun getHintStrategy(key: Int): ScaleSizeCalculator = hintMap[key] ?: getFallbackStrategy()

    /**
     * Must stay below the lazy fields, because Kotlin runs initializers in declaration order and
     * these calls read the focus and metering delegates.
     */
    init {
        registerFocusStrategy(10001, ImageOutTypeDelegate())
        registerMeteringStrategy(10001, ImageOutTypeResolver())
    }

    /**
     * Registering a second strategy under an existing key replaces the first.
     */
    fun registerMeteringStrategy(key: Int, strategy: ImageTypeSelector) {
        meteringMap[key] = strategy
    }

    fun registerFocusStrategy(key: Int, strategy: ImageTypeResolver) {
        focusMap[key] = strategy
    }
}
