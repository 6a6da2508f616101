/*
 * Default configuration that, after the base init, installs the ExoMediaPlayer factory and texture
 * rendering.
 */
package player.config;

import app.render.texture.TextureRenderFactory;
import video.player.ExoMediaPlayerFactory;

/**
 * <p>默认播放配置
 * <p><p>
 */
public class DefaultPlayerConfig extends PlaybackConfiguration
{
    @Override
    public void init() {
        super.init();
        setPlayer(new ExoMediaPlayerFactory());
        setRenderer(new TextureRenderFactory());
    }
}
