package app.processor;

import gl.render.GlRenderer;
import app.timeline.GraphicInfo;
import app.timeline.TimelineRenderer;

/**
 * Processes the texture of a graphic frame.
 */
public interface FrameProcessor {

  /**
   * 初始化配置
   */
  void start();

  /**
   * 纹理处理
   *
   * @param captchaResult 处理参数
   * @param glRenderer    glRender管线
   * @param renderer      绘制线程
   * @param frameDelta    相对于初始时间偏移
   * @param graphicInfo   渲染信息
   */
  void process(FaceSwapNode captchaResult, GlRenderer glRenderer, TimelineRenderer renderer, long frameDelta, GraphicInfo graphicInfo);

  /**
   * 重置处理状态
   */
  void reset2();

  /**
   * 释放资源
   */
  void release();
}
