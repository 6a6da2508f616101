/*
 * Builds an ordered list of RenderQueue stages from the beauty configuration and passes every
 * interface call to each stage in list order, so a stage sees a request only after all earlier
 * stages have handled it. The constructor adds one leading stage chosen by beauty type, then the
 * engine stages from addEngineFilters, then a fixed tail ending in ReadbackFilter and
 * ViewportRenderer. isMmcReady and releaseMmcFilters look only at MmcBeautyFilterRender stages.
 * release empties the list, so any later call reaches no stage.
 */
package app.beauty.mmc;

import android.content.Context;

import beautify.BeautifyConfigManager;
import config.AudioFlags;
import app.player2.PlayerCallback;
import app.render2.RenderQueue;
import app.render2.RenderRequest;

import java.util.ArrayList;
import java.util.List;

public class BeautyFilterChain implements RenderQueue {
  public List<RenderQueue> filters = new ArrayList<>();
  
  public BeautyFilterChain(Context context, AudioFlags flags, PlayerCallback listener) {
    // Beauty type 1 puts TransformRenderer first and type 2 puts MatrixFilter first; any other
    // type adds neither.
    if (BeautifyConfigManager.getInstance().getBeautyType() == 1) {
      filters.add(new TransformRenderer(context, flags, listener));
    } else if (BeautifyConfigManager.getInstance().getBeautyType() == 2) {
      filters.add(new MatrixFilter(context, flags, listener));
    }

    addEngineFilters(context, flags, listener, filters);
    filters.add(new HumanSegmentFilterRender(context));
    filters.add(new DuetHumanSegmentRender(context, listener));
    filters.add(new OverlayRenderer(context, flags, listener));
    filters.add(new HeadSegmentFilterRender(context));
    filters.add(new ScaleFilter());
    filters.add(new ReadbackFilter(context, flags, listener));
    filters.add(new ViewportRenderer(context, flags, listener));
  }

  @Override
  public void setParam(int key, Object value) {
    for (int i = 0; i < filters.size(); i++) {
      filters.get(i).setParam(key, value);
    }
  }

  @Override
  public void submit(RenderRequest request) {
    for (int i = 0; i < filters.size(); i++) {
      filters.get(i).submit(request);
    }
  }

  public boolean isMmcReady() {
    if (filters == null) {
      return false;
    }
    // The type is read at call time, so only type 2 can report readiness, and the first
    // MmcBeautyFilterRender found decides the answer.
    int type = BeautifyConfigManager.getInstance().getBeautyType();
    for (RenderQueue filter : filters) {
      if (type == 2) {
        if (filter instanceof MmcBeautyFilterRender) {
          return ((MmcBeautyFilterRender) filter).isEngineReady();
        }
      }
    }
    return false;
  }

  /**
   * The released stages stay in the list and keep receiving calls; MmcBeautyFilterRender.release
   * clears its manager, so its next submit or remove starts initialisation again.
   */
  public void releaseMmcFilters() {
    for (int i = 0; i < filters.size(); i++) {
      RenderQueue filter = filters.get(i);
      if (filter != null) {
        if (filter instanceof MmcBeautyFilterRender) {
          filter.release();
        }
      }
    }
  }

  public final void addEngineFilters(Context context, AudioFlags flags, PlayerCallback listener, List<RenderQueue> filters) {
    int type = BeautifyConfigManager.getInstance().getBeautyType();
    int engine = BeautifyConfigManager.getInstance().getSegmentConfig().getSegmentScene();

    // Scene 0 adds only MmcBeautyFilterRender, scene 1 adds only StickerRenderer, and any other
    // scene adds both with the sticker stage first.
    if (type == 2) {
      //添加mmc美颜类型
      // 贴纸滤镜插入在 mmc 美颜滤镜的前面
      if (engine != 0){
        filters.add(new StickerRenderer(context, flags, listener, engine));
      }
      if (engine != 1){
        filters.add(new MmcBeautyFilterRender(context, flags, listener, engine));
      }
    }
  }

  @Override
  public void setMode(int segment) {
    for (int i = 0; i < filters.size(); i++) {
      filters.get(i).setMode(segment);
    }
  }

  @Override
  public void remove(RenderRequest request) {
    for (int i = 0; i < filters.size(); i++) {
      filters.get(i).remove(request);
    }
  }

  @Override
  public void flush() {
    for (int i = 0; i < filters.size(); i++) {
      filters.get(i).flush();
    }
  }

  @Override
  public void release() {
    for (int i = 0; i < filters.size(); i++) {
      filters.get(i).release();
    }
    filters.clear();
  }
}
