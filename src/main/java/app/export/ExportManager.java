/*
 * Builds the export render graph and the behaviours that feed it. attachNode and its encode and
 * decode variants stamp each new node with sequenceIndex and hang it under a parent or the graph
 * root. They give any producer that index and the node's time range, then register the producer
 * with cache. The create methods wrap decoders or cached providers in TextureBehaviour, and
 * createRenderer assembles a TimelineRenderer from timeline entries and cover clips.
 */
package app.export;

import app.gl.texture.GlTextureHolder;
import app.gl.texture.TextureRenderer;
import app.log3.MediaLog;
import app.magic3.MagicAnalyzer;
import app.media.decoder.GifFrameDecoder;
import app.media.decoder.StPngFrameDecoder;
import app.media.pipeline.TextureBehaviour;
import app.media.pipeline.VideoBehaviour;
import app.range.MediaRange;
import app.render.PipelineRenderAdapter;
import app.render.RenderNode;
import app.render.RenderOutput;
import app.render.RenderPipeline;
import app.render.TimeRange;
import app.render.Transform;
import engine.ConfigUpdate;
import engine.FrameProducer;
import chat.texture.VideoTextureProvider;
import media.mask.NamedInstanceCache;
import template.action.TemplateRootAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExportManager {
  /**
   * Next layer id: newNode reads it and attachNode sends it to producers, then advances it once
   * per attached node.
   */
  public int sequenceIndex;
  public final RenderPipeline graph;
  public final PipelineRenderAdapter graphSink;
  public final NamedInstanceCache textureLoader;
  public final TemplateRootAction cache;

  /**
   * Order matters: the adapter wraps the pipeline and the root action wraps the adapter.
   */
  public ExportManager() {
    this.textureLoader = new NamedInstanceCache();
    this.graph = new RenderPipeline(new GlTextureHolder());
    this.graphSink = new PipelineRenderAdapter(graph);
    this.cache = new TemplateRootAction(graphSink);
  }

  /**
   * The node is created before sequenceIndex advances, so its layerId matches the index in the
   * ConfigUpdate. Example: with sequenceIndex 3 the node gets layerId 3, the producer receives
   * index 3 with the node's start and end, and sequenceIndex becomes 4. A null producer still uses
   * up an index.
   */
  public RenderNode attachNode(RenderNode parent, TimeRange tr, FrameProducer producer, Transform info, RenderOutput renderer) {
    RenderNode newNode = newNode(tr, renderer, info);

    if (parent == null) {
      graph.addNodes(newNode);
    } else {
      parent.addChildren(newNode);
    }

    if (producer != null) {
      MediaRange mediaTimeRange = new MediaRange(tr.getStartMicroTime(), tr.getEndMicroTime());
      // Type 2 carries a layer index and media range, the form TimelineRenderer.onEvent handles.
      producer.onEvent(new ConfigUpdate(sequenceIndex, 2, mediaTimeRange));
      cache.addChild(producer);
    }

    sequenceIndex++;
    return newNode;
  }

  public VideoBehaviour buildVideoConfig(long startTime, long endTime, String source, boolean silent, boolean effect, boolean force) {
    MediaLog.logDebug("media_sdk", String.format("Export VideoBehavior useFfmpegDecoder = %s useFfmpegExtractor = %s useMultiThread = %s", silent, effect, force));
    // Repeat is always off, and the three flags go to autoStart, silent and preload in that order.
    return new VideoBehaviour.Builder().setStartTime(startTime).setEndTime(endTime).setSourceId(source)
            .setAutoStart(silent).setSilent(effect).setRepeat(false).setPreload(force).build();
  }

  public RenderNode attachEncodeNode(RenderNode parent, TimeRange tr, FrameProducer producer, Transform info, int resolution) {
    // Differs from attachDecodeNode only in passing false as TextureRenderer's first argument.
    return attachNode(parent, tr, producer, info, new TextureRenderer(false, resolution));
  }

  public RenderNode attachDecodeNode(RenderNode parent, TimeRange tr, FrameProducer producer, Transform info, int resolution) {
    return attachNode(parent, tr, producer, info, new TextureRenderer(true, resolution));
  }

  public TextureBehaviour createGifBehavior(String path, boolean useMultiThread) {
    MediaLog.logDebug("media_sdk", String.format("Export GifTextureBehavior useMultiThread = %s", useMultiThread));
    return new TextureBehaviour(new VideoTextureProvider(path, new GifFrameDecoder(), useMultiThread));
  }

  /**
   * Media tracks are added before covers, so covers take indices after every track output. HashMap
   * iteration order is unspecified, so the order of indices among covers can change between runs.
   * Entries and clips with null producers are skipped by TimelineRenderer without using an index.
   */
  public TimelineRenderer createRenderer(String path, long rangeStart, long rangeEnd, ArrayList<TimelineEntry> tracks, boolean silent, boolean effect, HashMap<FrameProducer, ExportMediaConfig> clips) {
    MediaLog.logDebug("media_sdk", String.format("Export RenderDependOnVideoBehavior useFfmpegDecoder = %s useFfmpegExtractor = %s", silent, effect));
    TimelineRenderer renderer = new TimelineRenderer(path, rangeStart, rangeEnd, silent, effect);

    for (TimelineEntry entry : tracks) {
      renderer.addMedia(entry.source, entry.startTime, entry.endTime, entry.seekTime);
    }

    for (Map.Entry<FrameProducer, ExportMediaConfig> clip : clips.entrySet()) {
      FrameProducer producer = clip.getKey();
      ExportMediaConfig config = clip.getValue();
      renderer.addCover(producer, config.startTimeMillis, config.endTimeMillis);
    }

    return renderer;
  }

  /**
   * Reads the current sequenceIndex without changing it; only attachNode advances it.
   */
  public final RenderNode newNode(TimeRange tr, RenderOutput renderer, Transform info) {
    RenderNode newNode = new RenderNode();
    newNode.layerId = sequenceIndex;
    newNode.timeRange = tr;
    newNode.renderer = renderer;
    newNode.transform = info;
    return newNode;
  }

  public TextureBehaviour createStBehavior(String path, boolean useMultiThread) {
    MediaLog.logDebug("media_sdk", String.format("Export STTextureBehavior useMultiThread = %s", useMultiThread));
    return new TextureBehaviour(new VideoTextureProvider(path, new StPngFrameDecoder(), useMultiThread));
  }

  public TextureBehaviour createVideoBehavior(String path, boolean useMultiThread) {
    // The decoder comes from MagicAnalyzer.analyzePngMagic on path, not a fixed one as in the GIF
    // and St variants.
    return new TextureBehaviour(new VideoTextureProvider(path, MagicAnalyzer.analyzePngMagic(path), useMultiThread));
  }

  public TextureBehaviour createBehavior(String key) {
    // The provider is taken from textureLoader under key.
    return new TextureBehaviour(textureLoader.getOrCreate(key));
  }

  public PipelineRenderAdapter getGraphSink() {
    return graphSink;
  }

  public TemplateRootAction getCache() {
    return cache;
  }

  public void setThreadLimit(int limit) {
    this.graph.setOutputHeight(limit);
  }

  public void setPriority(int priority) {
    this.graph.setOutputWidth(priority);
  }
}
