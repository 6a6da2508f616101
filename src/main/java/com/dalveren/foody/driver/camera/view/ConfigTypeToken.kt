/*
 * Captures the full PhotoCaptureConfig type so that Gson can parse the JSON config extra.
 */
package com.dalveren.foody.driver.camera.view

import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.google.gson.reflect.TypeToken

internal class ConfigTypeToken : TypeToken<PhotoCaptureConfig>()
