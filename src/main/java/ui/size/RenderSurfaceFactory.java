package ui.size;

import android.content.Context;

/** Makes the render surface a player view uses; canHandle tells whether an existing surface can stay. */
public interface RenderSurfaceFactory {

    boolean canHandle(RenderSurface surface);

    RenderSurface createSurface(Context context);
}
