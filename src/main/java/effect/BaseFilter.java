/*
 * Base for a filter drawn as one four-vertex triangle strip with a single shader program and an
 * ordered list of shader variables. initProgram compiles the program and binds each variable once.
 * draw then binds the program, applies the variables in insertion order, draws, and disables them
 * in the same order, with blend hooks around the draw. release frees the variables and clears
 * initialized, so the next draw rebuilds everything.
 */
package effect;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import ui.utils.ShaderProgram;

import java.util.ArrayList;
import java.util.List;

import app.log3.MediaLog;

import shader.ShaderVariable;

public class BaseFilter extends ReleasableDrawable {
    public List<ShaderVariable> attributes;
    public int attributeCount;
    public String vertexSource;
    public String fragmentSource;
    public boolean prepared = false;
    public int textureId;

    public BaseFilter(List<ShaderVariable> attributes, String vertexSource,
        String fragmentSource, boolean preparedTexture) {
        this.attributes = attributes;
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        // Subclasses pass null here and fill the list through addAttribute.
        this.attributeCount = attributes != null ? attributes.size() : 0;
        this.prepared = preparedTexture;
    }

    @Override public void draw(SurfaceTexture tex, long frameTimeUs) {
        if (!initialized) {
            initProgram();
        }
        // initProgram leaves initialized false when the program cannot be created, so nothing is
        // drawn that frame.
        if (initialized) {
            resource.bind();
            enableBlend();
            for (int i = 0; i < attributeCount; i++) {
                attributes.get(i).apply(tex, frameTimeUs);
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            for (int i = 0; i < attributeCount; i++) {
                attributes.get(i).disable();
            }
            disableBlend();
            resource.unbind();
        }
    }

    /**
     * Empty here; subclasses override these to turn blending on only for the draw.
     */
    public void enableBlend() {

    }

    public void disableBlend() {

    }

    /**
     * prepared comes from the constructor flag; when it is false, the program is built here ahead
     * of the first draw.
     */
    @Override public void ensureInit() {
        if (!prepared) {
            initProgram();
        }
    }

    @Override public void release() {
        super.release();
        if (initialized) {
            for (int i = 0; i < attributeCount; i++) {
                attributes.get(i).release();
            }
            initialized = false;
        }
    }

    public void addAttribute(ShaderVariable attr) {
        if (attributes == null) {
            attributes = new ArrayList<>();
        }
        attributes.add(attr);
        attributeCount = attributes != null ? attributes.size() : 0;
    }

    public void initProgram() {
        resource = ShaderProgram.create(
            vertexSource,
            fragmentSource
        );
        if (resource == null) {
            return;
        }
        for (int i = 0; i < attributeCount; i++) {
            // This local shadows the field. Each positive id returned by bind replaces the field,
            // so the last variable that supplies a texture wins, and that id is then handed to
            // every variable. flipVertical is passed as the final bind argument.
            int textureId = attributes.get(i)
                .bind(resource.programId, frameWidth, frameHeight,
                    width, height, sampleSize, flipVertical);
            if (textureId > 0) {
                this.textureId = textureId;
            }
        }

        if (textureId > 0) {
            for (int i = 0; i < attributeCount; i++) {
                attributes.get(i).setTextureId(textureId);
            }
        }

        initialized = true;
    }

    @Override public int getHandle() {
        return textureId;
    }

    @Override public void initData() {
        MediaLog.logDebug("JORDAN", "in initData");
    }
}
