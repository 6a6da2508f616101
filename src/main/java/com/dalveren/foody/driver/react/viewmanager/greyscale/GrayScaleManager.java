/*
 * React Native view manager, registered under NAME, that creates a GrayScaleView for each native
 * instance and forwards the JavaScript "grayScale" prop to it. setName is empty and has no effect.
 */
package com.dalveren.foody.driver.react.viewmanager.greyscale;

import androidx.annotation.NonNull;

import grayscale.GrayScaleView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dalveren.react.anotation.ReactViewManager;

@ReactViewManager(value = GrayScaleManager.NAME)
public class GrayScaleManager extends ViewGroupManager<GrayScaleView> {
	public static final String NAME = "GrayScaleView";

	@SuppressWarnings("unused")
	public void setName(String name) {
	}

	@ReactProp(name = "grayScale")
	public void setGrayScale(GrayScaleView view, float grayScale) {
		// The float is passed through unchanged; no clamping or range check happens here.
		view.setGrayScale(grayScale);
	}

	@NonNull
	@Override
	public GrayScaleView createViewInstance(@NonNull ThemedReactContext reactContext) {
		return new GrayScaleView(reactContext);
	}

	@NonNull
	@Override
	public String getName() {
		return NAME;
	}
}
