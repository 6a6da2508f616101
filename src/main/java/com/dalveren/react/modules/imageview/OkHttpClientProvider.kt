/*
 * Holds one replaceable OkHttpClient instance, shared through a global object.
 */
package com.dalveren.react.modules.imageview

import okhttp3.OkHttpClient

object OkHttpClientProvider {
  var okHttpClient = OkHttpClient()
}
