/*
 * Registers the inline text image under the React name RCTTextInlineImage. It exists only as
 * shadow nodes, each built with the ConfigBundle passed in here, and it never creates a native
 * view.
 */
package com.dalveren.react.modules.imageview.text

import android.view.View
import app.config.ConfigBundle
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager

private const val NAME = "RCTTextInlineImage"

class ShopeeBasedReactTextInlineImageViewManager(private val baseContext: ConfigBundle) :
  ViewManager<View, ShopeeBasedReactTextInlineImageShadowNode>() {
  override fun getName(): String = NAME

  override fun createShadowNodeInstance() = ShopeeBasedReactTextInlineImageShadowNode(baseContext)

  override fun createViewInstance(reactContext: ThemedReactContext): View {
    // Inline images are drawn as spans by their shadow nodes, so asking for a view is an error.
    throw IllegalStateException("RCTTextInlineImage doesn't map into a native view")
  }

  override fun updateExtraData(root: View, extraData: Any?) {}

  override fun getShadowNodeClass() = ShopeeBasedReactTextInlineImageShadowNode::class.java
}
