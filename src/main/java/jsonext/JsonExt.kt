package jsonext

import com.google.gson.JsonObject
import app.json.putBoolean as appPutBoolean
import app.json.putNumber as appPutNumber
import app.json.putString as appPutString

// The JsonObject put helpers of app.json under the jsonext package.

fun JsonObject.putString(key: String, value: String?): JsonObject = appPutString(key, value)

fun JsonObject.putNumber(key: String, value: Number?): JsonObject = appPutNumber(key, value)

fun JsonObject.putBoolean(key: String, value: Boolean?): JsonObject = appPutBoolean(key, value)
