/*
 * Returns null for every provider and pair of strings, so a caller never gets shader source back
 * from it.
 */
package app.camera5;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.processing.ShaderProvider;

public final class ShaderSourceProvider {
    @Nullable
    public static String getShaderSource(ShaderProvider shaderProvider, @NonNull String str, @NonNull String str2) {
        return null;
    }
}
