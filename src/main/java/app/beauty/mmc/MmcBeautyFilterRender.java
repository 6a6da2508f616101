/*
 * Drives a native beauty and sticker engine through SPMGHandleManager inside the render chain.
 * Setup is staged: initRender loads the shared native library and creates the manager once the
 * config says nothing needs downloading. The first submit or remove after that creates and
 * configures the handle and sets engineReady. submit copies each frame into a direct buffer for
 * detection, and remove runs queued commands and renders the input texture through the engine.
 * Commands that arrive before the engine is ready are queued, and release or onStatusChanged keep
 * the current sticker and recorded beauty values so they are applied again after a restart.
 */
package app.beauty.mmc;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.dalveren.spmgaar.SPMGAbilitys;
import com.dalveren.spmgaar.SPMGGeneralCallback;
import com.dalveren.spmgaar.SPMGHandleManager;
import com.dalveren.spmgaar.SPMGLogCallback;
import com.dalveren.spmgaar.SPMGParameter;

import beautify.BeautifyConfigManager;
import config.AudioFlags;
import app.featureflags.FeatureFlags;
import filter.FilterCallbackHelper;
import frame.FrameEventListener;
import audio.player.GlFramebuffer;
import app.log3.MediaLog;
import app.player2.PlayerCallback;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import renderinfo.RenderInfo;
import renderinfo.TextRenderInfo;
import app.size.Dimension;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * mmc 美颜实现render
 */
public class MmcBeautyFilterRender extends FrameEventListener implements RenderQueue {
  /**
   * Static, so once one instance has loaded the library the others skip loading; a failed load
   * leaves it false and the next initRender tries again.
   */
  public static volatile boolean libraryLoaded = false;// mmc so 是否加载成功

  public final PlayerCallback listener;
  public final Context context;
  public FilterCallbackHelper eventDispatcher;//接收mmc 回调

  public SPMGHandleManager handleManager = null;
  /**
   * Set only by initEngine after the handle is created and set up; release and onStatusChanged
   * clear it.
   */
  public volatile boolean engineReady = false;
  public SPMGParameter[] parameterArray = new SPMGParameter[1];

  public int detectMode = 1;//1 同步检测

  public TextRenderInfo currentMagic;
  public SPMGParameter beautyParameter;
  public SPMGAbilitys magicAbilitys;

  public RenderInfo pendingMagicCommand; //当 Magic 命令在 Engine 未就绪时保存
  public List<Dimension> pendingBeautyItems; //待执行的美颜调节命令列表

  public boolean basicColorPackLoaded; //标记是否加载基础美颜包
  public boolean magicChanged = false;//魔术贴纸是否变化
  /**
   * Set by release and onStatusChanged; the next submit with a ready engine clears it and replays
   * beautyItemValues.
   */
  public boolean resumeBeautyPending = false;
  public int renderType;

  /**
   * Keeps the last value sent for each item type and survives release, so the values can be
   * replayed.
   */
  public Map<Integer, Float> beautyItemValues = new HashMap<>();//美颜参数记录 key 美颜类型 value 参数值

  public ByteBuffer frameBuffer; //检测用的帧数据

  public MmcBeautyFilterRender(Context context, AudioFlags flags, PlayerCallback listener, int renderType) {
    super();
    this.renderType = renderType;
    this.listener = listener;
    this.context = context;
    eventDispatcher = new FilterCallbackHelper(context, listener);
    initRender();
  }

  /**
   * Does nothing while a download is needed, the engine is ready or a manager already exists, so
   * repeated calls never create a second manager.
   */
  public final synchronized void initRender() {
    boolean downloadPkg = BeautifyConfigManager.getInstance().getMmcConfig().needDownload(this);
    MediaLog.logDebug("SSZMMCBeautyFilterRender", " mmc render init needDownload = " + downloadPkg);
    if (!downloadPkg && !engineReady && handleManager == null) {// 全部的secne 都下载好了
      if (!libraryLoaded) {
        MediaLog.logDebug("SSZMMCBeautyFilterRender", " SSZMMCBeautyFilterRender init load library");
        try {
          SPMGHandleManager.loadLibrary();
          libraryLoaded = true;
        } catch (Throwable e) {
          MediaLog.logDebug("SSZMMCBeautyFilterRender", " load mmc so error" + e.getMessage());
        }

        if (!libraryLoaded) {
          MediaLog.logDebug("SSZMMCBeautyFilterRender", " load mmc so error return----");
          return;
        }
      }

      MediaLog.logDebug("SSZMMCBeautyFilterRender", " mmc render spmg start-----");
      SPMGHandleManager.start(detectMode);
      // Only the manager is created here; its handle is created by initEngine on the next submit
      // or remove.
      handleManager = new SPMGHandleManager(context);
    } else {
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " mmc effect need download model");
    }
  }

  @Override
  public void submit(RenderRequest request) {
    if (!engineReady) {
      initEngine(request);
    }

    if (engineReady) {
      // The direct buffer is reused only when its capacity equals request.data.length. initEngine
      // sized it as stride x rotation x 4, so 720x1280 gives 3,686,400 bytes, and any other frame
      // length causes a new allocation here.
      if (frameBuffer != null && frameBuffer.capacity() == request.data.length) {
        frameBuffer.rewind();
      } else {
        frameBuffer = ByteBuffer.allocateDirect(request.data.length).order(ByteOrder.nativeOrder());
        frameBuffer.clear();
      }

      // put writes from position 0 and flip sets the limit to the bytes written, so the engine
      // reads exactly this frame.
      frameBuffer.put(request.data);
      frameBuffer.flip();

      handleManager.commitDetectionWithBuffer(frameBuffer, request.source.rawWidth, request.source.rawHeight, 9, request.source.rawWidth, getCommitMode(request.source.isFlipped()));
      if (resumeBeautyPending) {
        MediaLog.logDebug("SSZMMCBeautyFilterRender", " onByteBufferFrame mInitMMCEngine resumeBeautyItem ");
        resumeBeautyPending = false;
        resumeBeautyItems();
      }
    }
  }

  public final void initEngine(RenderRequest request) {
    if (handleManager != null) {
      // A non-zero result leaves engineReady false, so creation is tried again on the next submit
      // or remove.
      int ret = handleManager.createHandle();

      if (ret != 0) {
        MediaLog.logNotice("SSZMMCBeautyFilterRender", " initMMCEngine createHandle failed");
        return;
      }

      handleManager.setDeviceinfo(BeautifyConfigManager.getInstance().getMmcConfig().getDeviceInfo());
      handleManager.initHandle();
      handleManager.setCacheSizeLimit(BeautifyConfigManager.getInstance().getMmcConfig().getCacheSizeLimit());

      handleManager.resize(0, 0, request.stride, request.rotation);
      handleManager.resume();


      SPMGHandleManager.setLogCallback(new SPMGLogCallback() {
        @Override
        public void OnLogCallback(int level, String log) {
          // Maps engine log levels onto MediaLog methods; any level not listed goes to debug.
          if (level == 2) {
            MediaLog.logInfo("SSZMMCBeautyFilterRender", log);
          } else if (level == 3) {
            MediaLog.logNotice("SSZMMCBeautyFilterRender", log);
          } else if (level == 4) {
            MediaLog.logVerbose("SSZMMCBeautyFilterRender", log);
          } else if (level == 1) {
            MediaLog.logDebug("SSZMMCBeautyFilterRender", log);
          } else {
            MediaLog.logDebug("SSZMMCBeautyFilterRender", log);
          }
        }
      });

      handleManager.setGeneralCallback(generalCallback);
      frameBuffer = ByteBuffer.allocateDirect(request.stride * request.rotation * 4);

      engineReady = true;
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " mmc render init mmc engine finish");
    } else {
      // Without a manager, initRender is retried once. The flag is set even if that retry fails
      // and is cleared only by release.
      if (!downloadRequested) {
        initRender();
        downloadRequested = true;
      }
    }
  }

  // handle 未创建时是否已重新尝试初始化
  public boolean downloadRequested = false;

  @Override
  public void setParam(int key, Object value) {
    // Key 1 handles stickers, key 2 beauty values and key 4 a sticker reload; any other key is
    // ignored. Beauty values apply only when renderType is 0, the value is a Dimension and the
    // beauty flag is on.
    if (key == 1 && FeatureFlags.isMagicEnabled()) { //挂载贴纸
      exeMagicCommand(value);
    } else if (key == 2 && renderType == 0 && value != null && value instanceof Dimension && FeatureFlags.isBeautyEnabled()) {//设置美颜参数
      exeCustomCommand((Dimension) value);
    } else if (key == 4) { //重新加载贴纸
      reloadMagic();
    }
  }

  @Override
  public void release() {
    MediaLog.logDebug("SSZMMCBeautyFilterRender", " SSZMMCBeautyFilterRender release");
    BeautifyConfigManager.getInstance().getMmcConfig().removeListener(this);
    releaseMmc();
    engineReady = false;
    // Clearing the manager and downloadRequested lets the next submit or remove go through
    // initRender and then createHandle again.
    handleManager = null;
    basicColorPackLoaded = false;
    // The current sticker becomes pending and the recorded beauty values are flagged for replay,
    // so both return after the engine is set up again.
    pendingMagicCommand = currentMagic;
    resumeBeautyPending = true;
    downloadRequested = false;
  }

  @Override
  public void setMode(int segment) {
    if (handleManager == null) {
      return;
    }
    if (!isEngineReady()) {
      return;
    }
    // Pattern 2 is used only for a non-zero segment with no sticker change since the last
    // beginRecord. Segment 3 with magicChanged false gives 2, while applyMagic followed by
    // setMode(3) gives 1.
    int record_patten = 1;
    if (segment != 0 && !magicChanged) {
      record_patten = 2;
    }
    MediaLog.logDebug("SSZMMCBeautyFilterRender", " SSZMMCBeautyFilterRender onStartRecord recordPatten = " + record_patten + " segment = " + segment + " hasChangeMagic = " + magicChanged);
    handleManager.beginRecord(record_patten);
    magicChanged = false;
  }

  @Override
  public void remove(RenderRequest request) {
    if (!engineReady) {
      initEngine(request);
    }

    if (engineReady) {
      // Pending beauty values run before the pending sticker, and both run before the frame is
      // rendered.
      exePendingCommands();
      renderWithTexture(request);
    }
  }

  @Override
  public void flush() {
    if (handleManager == null) {
      return;
    }
    if (!isEngineReady()) {
      return;
    }
    MediaLog.logDebug("SSZMMCBeautyFilterRender", " SSZMMCBeautyFilterRender onStopRecord");
    handleManager.endRecord();
  }

  public final SPMGGeneralCallback generalCallback = (int type, String msg, int time) -> {
    // Callbacks that arrive while the engine is not ready are dropped.
    if (!engineReady) {
      return;
    }

    if (eventDispatcher != null) eventDispatcher.dispatch(type, msg, time);
  };

  // ================== 贴纸集合 ==================
  public final void exeMagicCommand(Object value) {
    // A null value unloads the current sticker and also drops any queued one, whereas a
    // non-sticker value leaves the queue as it is.
    if (value == null) {
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " exeMagicCommand param = null");
      resetMagic();
      pendingMagicCommand = null; //清楚 pendingMagic 数据
      return;
    }

    boolean isMagic = value instanceof RenderInfo && ((RenderInfo) value).type == 16;
    // Only a RenderInfo with type 16 counts as a sticker; any other value just unloads the current
    // one.
    if (!isMagic) {
      resetMagic();
      return;
    }

    final TextRenderInfo magic = (TextRenderInfo) ((RenderInfo) value).cast();
    // An invalid sticker is only logged; nothing is loaded, unloaded or queued.
    if (!magic.isValid()) {//无效贴纸
      MediaLog.logNotice("SSZMMCBeautyFilterRender", " exeMagicCommand magic path empty! unload currentMagic");
    } else {
      // While the engine is not ready only the newest sticker is kept, and initRender is called
      // again if nothing needs downloading.
      if (!engineReady) {//engine 未初始化
        if (!BeautifyConfigManager.getInstance().getMmcConfig().needDownload(this)) {
          initRender();
        }
        MediaLog.logDebug("SSZMMCBeautyFilterRender", " 保存pendingMagic path = " + magic.text);
        pendingMagicCommand = magic;
      } else {
        applyMagic(magic);
      }
    }
  }


  /**
   * 贴纸加载与卸载
   */
  public final void applyMagic(TextRenderInfo magic) {
    // The previous sticker is unloaded first. The load result is only logged, and abilities,
    // magicChanged and currentMagic are updated whatever it returns.
    resetMagic();
    if (magic != null) {
      int ret = handleManager.loadMagic(magic.text);
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " loadMagic load magic ret = " + ret + " magic path = " + magic.text);
      updateMagicAbilities(magic, true);
      magicChanged = true; // beginRecord 时据此决定录制模式
      currentMagic = magic;
    }
  }

  /**
   * 重新加载当前贴纸
   */
  public final void reloadMagic() {
    if (currentMagic == null) {
      return;
    }

    if (handleManager == null) {
      return;
    }
    if (!isEngineReady()) {
      return;
    }
    // Unloads and loads the same path without touching currentMagic or the reported abilities.
    handleManager.unloadMagic(currentMagic.text);
    handleManager.loadMagic(currentMagic.text);
  }

  /**
   * 取消当前魔术贴纸的能力并卸载
   */
  public final void resetMagic() {
    boolean isEmptyMagic = (currentMagic == null || !currentMagic.isValid());
    // When the engine is not ready nothing is unloaded and currentMagic stays set.
    if (isEmptyMagic || !engineReady) {
      return;
    }
    updateMagicAbilities(currentMagic, false);
    MediaLog.logDebug("SSZMMCBeautyFilterRender", " reset magic path = " + currentMagic.text);
    handleManager.unloadMagic(currentMagic.text);
    currentMagic = null;
  }

  /**
   * Fills one reused SPMGAbilitys for the sticker path. When it has entries, they are reported to
   * the listener with event 4 on load or 5 on unload, and !isLoad is passed to
   * enabledMagicAbilitys along with the base beauty path.
   */
  public final void updateMagicAbilities(TextRenderInfo mic, boolean isLoad) {
    if (magicAbilitys == null) {
      magicAbilitys = new SPMGAbilitys();
    }
    int ret = handleManager.getMagicAbilitys(mic.text, magicAbilitys);
    MediaLog.logDebug("SSZMMCBeautyFilterRender", " exeMagicCommand get magic abilitys ret = " + ret);
    MediaLog.logDebug("SSZMMCBeautyFilterRender", " exeMagicCommand get magic abilitys size = " + magicAbilitys.count);

    if (magicAbilitys != null && magicAbilitys.count > 0) {
      if (listener != null) { //上报能力
        if (isLoad) {
          listener.onEvent(1, 4, magicAbilitys);
        } else {
          listener.onEvent(1, 5, magicAbilitys);
        }
      }

      handleManager.enabledMagicAbilitys(BeautifyConfigManager.getInstance().getMmcConfig().getBaseBeautyPath(), magicAbilitys, !isLoad);
    }
  }

  // ================== 美颜集合 ==================
  public final void resumeBeautyItems() {
    if (beautyItemValues == null || beautyItemValues.isEmpty()) {
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " resumeBeautyItem beautyItemValRecordMap null or empty return");
      return;
    }
    Set<Integer> keys = beautyItemValues.keySet();
    // Each value goes back through exeCustomCommand. Its put on an existing key does not
    // structurally change the HashMap, so iterating keySet here is not disturbed.
    for (int key : keys) {
      float value = beautyItemValues.get(key);
      exeCustomCommand(new Dimension(key, value));
    }
  }

  public final void exeCustomCommand(Dimension t) {
    if (engineReady) {
      // The base beauty pack is loaded once per engine lifetime; release and onStatusChanged clear
      // the flag, so a restarted engine loads it again.
      if (!basicColorPackLoaded && BeautifyConfigManager.getInstance().getMmcConfig().isBaseBeautyEnabled()) {//设置基础美颜包
        String path = BeautifyConfigManager.getInstance().getMmcConfig().getBaseBeautyPath(); // 基础美颜贴纸路径
        MediaLog.logDebug("SSZMMCBeautyFilterRender", " exeCustomCommand 设置基础美颜包路径 path = " + path);
        handleManager.loadMagic(path);
        basicColorPackLoaded = true;
      }

      if (beautyParameter == null) {
        beautyParameter = new SPMGParameter(0f);
      }

      final int itemType = t.count;
      float valScale = t.scale;
      beautyParameter.setValue(valScale);

      String key = BeautifyConfigManager.getInstance().getMmcConfig().getBeautyKey(itemType);
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " exeCustomCommand beauty key =  " + key);
      // An item type with no engine key is neither sent nor recorded.
      if (TextUtils.isEmpty(key)) {
        MediaLog.logNotice("SSZMMCBeautyFilterRender", " exeCustomCommand beauty unkonwn mmc beauty key");
        return;
      }
      beautyParameter.setKey(key);
      parameterArray[0] = beautyParameter;

      int ret = handleManager.updateParameter(parameterArray);//更新美颜参数
      // The value is recorded whatever ret is, and the listener gets event 3 with the item type
      // and whether ret was 0.
      beautyItemValues.put(itemType, valScale); //记录美颜Item的值
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " exeCustomCommand beauty set item key = " + key + " val = " + valScale + " set mmc beauty result = " + ret);
      if (listener != null) { //设置美颜参数结果
        Pair<Integer, Boolean> pair = new Pair<>(itemType, ret == 0);
        listener.onEvent(1, 3, pair);
      }
    } else { //handle 未就绪 保存美颜消息
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " exeCustomCommand set beauty add to pending list");
      // 每个美颜参数类型只保留最新一条
      if (pendingBeautyItems != null) {
        for (Dimension existing : pendingBeautyItems) {
          if (existing.count == t.count) {
            pendingBeautyItems.remove(existing);
            break;
          }
        }
        pendingBeautyItems.add(t);
      } else {
        pendingBeautyItems = new ArrayList<>();
        pendingBeautyItems.add(t);
      }
    }
  }

  public final void exePendingMagicCommand() {
    if (pendingMagicCommand!= null) {
      // 执行最后一条存起来的贴纸命令
      exeMagicCommand(pendingMagicCommand);
      pendingMagicCommand = null;
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " exePendingMagicCommand pendingMagic = null");
    }
  }

  public final void exePendingBeautyCommand() {
    if (pendingBeautyItems != null && pendingBeautyItems.size() > 0) {
      for (Dimension item : pendingBeautyItems) {
        MediaLog.logDebug("SSZMMCBeautyFilterRender", " exePendingBeautyCommand item type = " + item.count + " value = " + item.scale);
        // Going through setParam repeats its checks, so a queued item is dropped if renderType is
        // not 0 or the beauty flag is off; otherwise the ready engine applies it directly.
        setParam(2, item);
      }
      pendingBeautyItems.clear();
    }
    // The list becomes null even when it was empty, and exeCustomCommand creates a new one for the
    // next queued item.
    pendingBeautyItems = null;
  }

  public final void exePendingCommands() {
    exePendingBeautyCommand(); // 执行挂起的美颜命令
    exePendingMagicCommand(); // 执行挂起的贴纸命令
  }

  public final void renderWithTexture(RenderRequest request) {
    // videoHeight carries the input texture id. The engine draws into a stride x rotation
    // framebuffer, and the committed texture id is written back to videoHeight for the next stage.
    GlFramebuffer p = request.lock.acquire(request.stride, request.rotation, request.videoHeight);
    p.bind();
    handleManager.commitRenderWithTexture(request.videoHeight, request.stride, request.rotation, 3, 0);
    handleManager.doRender(System.currentTimeMillis());
    p.unbind();
    request.videoHeight = request.lock.commit(p);
    if (detectMode == 1) { // 同步检测
      handleManager.SyncDetect();
    }
  }

  public final void releaseMmc() {
    if (handleManager != null) {
      // Unloads the base beauty pack if a path is set, then tears down the handle and closes the
      // manager statically; nothing happens when no manager exists.
      if (!TextUtils.isEmpty(BeautifyConfigManager.getInstance().getMmcConfig().getBaseBeautyPath())) {
        handleManager.unloadMagic(BeautifyConfigManager.getInstance().getMmcConfig().getBaseBeautyPath());
      }
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " releaseMMC deinitHandle----");
      handleManager.deinitHandle();
      MediaLog.logDebug("SSZMMCBeautyFilterRender", " releaseMMC close mmc----");
      SPMGHandleManager.close();
    }
  }


  public boolean isEngineReady() {
    return engineReady;
  }

  @Override
  public void onReset() {
    super.onReset();
    MediaLog.logDebug("SSZMMCBeautyFilterRender", " mmcBeautyFilterRender onSucc------");
    // Runs initRender again, which proceeds only if needDownload now reports false and no manager
    // exists.
    initRender();
  }

  @Override
  public void onStatusChanged(int code) {
    super.onStatusChanged(code);
    MediaLog.logDebug("SSZMMCBeautyFilterRender", " mmcBeautyFilterRender onFailed------");
    // Any status change marks the engine not ready, and sticker and beauty state are saved for
    // replay only if it was ready. The manager is kept, so the next frame calls createHandle on it
    // again.
    if (engineReady) {
      basicColorPackLoaded = false;
      pendingMagicCommand = currentMagic;
      resumeBeautyPending = true;
    }
    engineReady = false;
  }

  public final int getCommitMode(boolean isFlipped) {
    int mode;
    if (isFlipped) {
      mode = 5;
    } else {
      mode = 3;
    }
    return mode;
  }
}
