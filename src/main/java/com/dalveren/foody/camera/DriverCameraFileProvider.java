/*
 * Inherits all behavior from androidx FileProvider unchanged, under its own class name.
 */
package com.dalveren.foody.camera;

import androidx.core.content.FileProvider;

public final class DriverCameraFileProvider extends FileProvider {
}
