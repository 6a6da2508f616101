// Stand-in for react-native-webview's native module (an npm-only library, not on Maven Central):
// JS "RNCWebView"; the app's code only builds it and hands it to React Native.
package com.reactnativecommunity.webview

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class RNCWebViewModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNCWebView"
}
