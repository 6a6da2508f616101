/*
 * Result of an image check, carrying an integer code and an error message.
 */
package com.dalveren.sz.sysalia.image

import androidx.annotation.Keep

@Keep
class ImageCheckResponse(val code: Int, val err: String)
