package config;

import android.os.Handler;

/**
 * How a texture is set up for drawing: the output size, whether the source is scaled to fit it
 * (using the source size when known), the layer it draws on and the handler its events go to.
 */
public class TextureRenderConfig {
    public final int width;
    public final int height;
    public final boolean scaleToFit;
    public final int layer;
    public Handler handler;
    public int sourceWidth;
    public int sourceHeight;

    private TextureRenderConfig(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.scaleToFit = builder.scaleToFit;
        this.layer = builder.layer;
    }

    public void setSourceSize(int sourceWidth, int sourceHeight) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    public static class Builder {
        private int width;
        private int height;
        private boolean scaleToFit;
        private int layer;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setScaleToFit(boolean scaleToFit) {
            this.scaleToFit = scaleToFit;
            return this;
        }

        public Builder setLayer(int layer) {
            this.layer = layer;
            return this;
        }

        public TextureRenderConfig build() {
            return new TextureRenderConfig(this);
        }
    }
}
