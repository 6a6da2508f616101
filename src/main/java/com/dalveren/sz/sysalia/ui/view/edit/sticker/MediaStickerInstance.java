/*
 * Connects a sticker editing framework to one EditLayer. MediaStickerInstance is built with a
 * StickerListener, which implements StickerHost and wraps a StickerViewHost; the view host
 * implements StickerContainer and forwards view work to the layer. The view host adds, removes and
 * numbers sticker views in the layer's item container, and it toggles clipping, the edit line and
 * the pick layer while a sticker changes. The listener answers framework callbacks by routing them
 * to the layer, to StickerEventsKt helpers or to tracking reporters. Picker icons are fetched from
 * the configured URL through OkHttp, parsed from JSON with Gson, mapped to StickerIcon objects and
 * cached per job; the cached copy is used when the fetch yields nothing.
 */
package com.dalveren.sz.sysalia.ui.view.edit.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import app.editor.EditorHolder;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lowres.LowResFlags;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaEditConfig;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerRequestModel;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.sysalia.edit.IntBox;

import app.sticker.picker.StickerAdapter;
import app.sticker2.StickerContainer;
import app.sticker2.StickerContainerHelper;
import app.sticker2.StickerEventsKt;
import app.sticker2.StickerHost;
import app.sticker2.StickerManager;
import app.log3.MediaLog;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.ids3.MediaConfigUtil;
import sticker.cache.StickerCacheManager;
import sticker.core.StickerElement;
import runtime.AppRuntimeConfig;
import org.greenrobot.eventbus.EventBus;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import panelevent.PanelEvent;

/**
 * Sticker manager for one edit layer; its listener field is the host given to the superclass,
 * exposed with its concrete type.
 */
public class MediaStickerInstance extends StickerManager {
    public final StickerListener listener;

    public MediaStickerInstance(Context context, StickerListener listener) {
        super(context, listener, new HashMap<>());
        // The listener is read back through getHost() and cast, rather than stored from the
        // argument; the cast throws ClassCastException if getHost() returns any other type.
        this.listener = (StickerListener) getHost();
    }

    /**
     * Container side of sticker editing: delegates view work to the wrapped EditLayer and keeps
     * separate running counters for text and image stickers.
     */
    public static class StickerViewHost implements StickerContainer {

        public EditLayer layer;

        public StickerViewHost(EditLayer layer) {
            this.layer = layer;
            // Registers this host with the EditorHolder singleton as soon as it is built.
            EditorHolder.getInstance().setStickerLayer(this);
        }

        public EditLayer getLayer() {
            return layer;
        }

        /**
         * Running counts used by moveSticker; this class only increments them.
         */
        public int textCount = 0;
        public int imageCount = 0;

        @Override
        public void moveSticker(StickerVm stickerVm, int i) {
            // Only stickers flagged needAccumulate get a number. Text stickers draw from textCount
            // and every other type from imageCount, pre-incremented so numbering starts at 1; for
            // example, text, image, text gives 1, 1, 2.
            if (stickerVm.needAccumulate) {
                if (stickerVm.getType() == StickerType.Text.code) {
                    stickerVm.accumulate = ++textCount;
                } else {
                    stickerVm.accumulate = ++imageCount;
                }
            }
        }

        @Override
        public void setDeleteView(View stickTrashView) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layer.getItemContainer().addView(stickTrashView, lp);
        }


        @Override
        public ViewGroup getDeleteView() {
            return layer.getDeleteView();
        }

        @Override
        public void updateSticker(View view, StickerVm sticker, boolean isDelete) {
            // The view is removed before any check, so it leaves the container even when sticker
            // is null or isDelete is false.
            layer.getItemContainer().removeView(view); // 删除操作
            // Only real deletions with a model are tracked, as a one-element list under the
            // operation name delete.
            if (isDelete && sticker != null) {
                List<StickerVm> stickerModels = new ArrayList<>();
                stickerModels.add(sticker);
                layer.trackStickerOperation("delete", stickerModels);// 埋点
            }
            // layer.removeSticker runs in every case, including with a null sticker.
            layer.removeSticker(sticker);
        }

        @Override
        public void clearSelection() {
        }

        /**
         * Nothing is removed here directly; the sticker is handed to
         * StickerContainerHelper.onStickerSelected.
         */
        @Override
        public void removeSticker(StickerVm sticker) {
            StickerContainerHelper.onStickerSelected(this, sticker);
        }

        @Override
        public void setClipChildrenFlag(boolean editable) {
            // The edit line follows the flag only while the delete view exists and is visible;
            // otherwise the call does nothing.
            if (getDeleteView() != null && getDeleteView().getVisibility() == View.VISIBLE) {
                layer.setEditLineVisible(editable);
            }
        }

        @Override
        public void setDeleteVisibleFlag(boolean isVisibility) {
            // True marks the start of a change: it posts IntBox(1) on the default EventBus and
            // turns off the layer's child clipping. False posts IntBox(2), restores clipping and
            // hides both the edit line and the pick layer.
            if (isVisibility) { // view start change
                MediaLog.logDebug("StickerInstance", "MediaStickerInstance showDeleteView: TYPE_VIEW_START_CHANGE");
                EventBus.getDefault().post(new IntBox(1));
                layer.setEditLayerClipChildren(false);
            } else { // view stop change
                MediaLog.logDebug("StickerInstance", "MediaStickerInstance showDeleteView: TYPE_VIEW_STOP_CHANGE");
                EventBus.getDefault().post(new IntBox(2));
                layer.setEditLayerClipChildren(true);
                layer.setEditLineVisible(false); // reset pick line status
                layer.setPickLayerVisibility(false); // reset pick more page status
            }
        }

        @Override
        public void setEditable(boolean editable) {
            // Same guard as setClipChildrenFlag, but drives the pick layer instead of the edit
            // line.
            if (getDeleteView() != null && getDeleteView().getVisibility() == View.VISIBLE) {
                layer.setPickLayerVisibility(editable);
            }
        }

        @Override
        public View getSourceView() {
            return layer;
        }

        @Override
        public int[] getCenterLocation() {
            return layer.getCenterLocation();
        }

        @Override
        public void bindSticker(StickerVm stickerVm) {
            layer.addSticker(stickerVm);
        }

        @NonNull
        @Override
        public ViewGroup getContainer() {
            return layer.getItemContainer();
        }
    }

    /**
     * Answers the framework's host callbacks: layout and selection go to the layer behind host,
     * lifecycle and event hooks go to StickerEventsKt, and icon loading goes through
     * getStickerRequestModel, whose result is kept in stickerIcons.
     */
    public static class StickerListener implements StickerHost {
        public final StickerViewHost host;
        /**
         * Picker icons kept between requests; while this list is null or empty,
         * getStickerRequestModel fetches again.
         */
        public List<StickerIcon> stickerIcons = new ArrayList<>();

        public StickerListener(StickerViewHost host) {
            this.host = host;
        }

        public static StickerViewHost getHost(StickerListener instance) {
            return instance.host;
        }

        @Override
        public ViewGroup getRootView() {
            return host.getLayer().getSourceView();
        }

        @Override
        public int getStickerCount() {
            // The limit comes from StickerEventsKt.maxStickerCount, not from counting the stickers
            // present.
            return StickerEventsKt.maxStickerCount(this);
        }

        @Override
        public void onStickerAdded(StickerElement<?, ?, ?> stickerElement, StickerVm stickerVm) {
            host.getLayer().selectSticker(stickerVm);
        }

        @Override
        public void onStickerRemoved(StickerElement<?, ?, ?> stickerElement, StickerVm stickerVm) {
        }

        @Override
        public void onDetach() {
            StickerEventsKt.onClear(this);
        }

        @Override
        public void refresh() {
            StickerEventsKt.onRefresh(this);
        }

        @Override
        public void clearStickers() {
            StickerEventsKt.onCreate(this);
        }

        @NonNull
        @Override
        public StickerContainer getOperator() {
            return host;
        }

        @Override
        public void bindPanel(RecyclerView recyclerView, StickerAdapter adapter, HashSet<String> reported) {
            // Posting defers the scan until the RecyclerView has laid out, so visible positions
            // and child views are available.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    EditLayer editLayer = host.getLayer();
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Without a LinearLayoutManager or a layer, nothing is reported.
                    if (linearLayoutManager == null || editLayer == null) {
                        return;
                    }
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    for (int position = firstVisibleItemPosition; position <= lastVisibleItemPosition; position++) {
                        // Children are indexed from the first visible item, so position 7 with
                        // first visible 5 reads child 2.
                        View child = recyclerView.getChildAt(position - firstVisibleItemPosition);
                        // An item counts only when isViewHeightHidden with threshold 0.5 returns
                        // false, and each imageId is reported at most once per reported set, which
                        // the caller owns and which persists across calls.
                        if (!MediaPageHelper.isViewHeightHidden(child, 0.5f)) {
                            String jobId = editLayer.getJobId();
                            String page_id = SSZMediaManager.getInstance().getBusinessId(jobId);
                            // pre_page stays empty when the layer has no edit params.
                            String pre_page = "";
                            if (editLayer.getEditMediaParams() !=null) {
                                pre_page = editLayer.getEditMediaParams().getRouteSubPageName();
                            }
                            StickerIcon stickerIcon = adapter.getStickerIcons().get(position);
                            if (!reported.contains(stickerIcon.imageId)) {
                                MediaLog.logDebug("StickerInstance", "percent stickerItem: " + stickerIcon.imageId);
                                reported.add(stickerIcon.imageId);
                                // The business id string is parsed to an int with parseIntSafe;
                                // the adapter position is sent as is, zero-based.
                                EventReporter.getInstance().reportCompress(MediaPageHelper.parseIntSafe(page_id), "video_edit_page", MediaPageHelper.getPrePageTag(jobId, pre_page),
                                        jobId, stickerIcon.imageId, position);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void attach(Context context) {
            StickerEventsKt.onAttach(this, context);
        }

        @Override
        public void attachWithExtra(Context context, int pos, Serializable extra) {
            StickerEventsKt.onPayload(this, context, pos, extra);
        }

        @Override
        public void attachWithId(Context context, int category) {
            StickerEventsKt.onAttachWithCode(this, context, category);
        }

        @Override
        public void onResume() {
            StickerEventsKt.onResume(this);
        }

        @Override
        public Executor getExecutor() {
            // Creates a new single-thread executor on each call.
            return Executors.newSingleThreadExecutor();
        }

        @Override
        public void setSelected(boolean selectVisible, StickerVm stickerVm) {
            host.getLayer().onStickerEditingChanged(selectVisible, stickerVm);
        }

        @Override
        public void reportText(String event, int step) {
            // The entity position is sent one-based, as getPosition() + 1, here and in the other
            // tracking calls.
            host.getLayer().getBiTrack().trackStickerImpression(
                    host.getLayer().getJobId(),
                    event, step,
                    host.getLayer().getEntity().getPosition() + 1);
        }

        @Override
        public void onStartSticker() {
            host.getLayer().getBiTrack().trackStickerPanelImpression(
                    host.getLayer().getJobId(),
                    host.getLayer().getEntity().getPosition() + 1);
        }

        @Override
        public void showEditor() {
            // Posts PanelEvent(2) before tracking the close click.
            EventBus.getDefault().post(new PanelEvent(2));
            host.getLayer().getBiTrack().trackEditPanelCloseClick(
                    host.getLayer().getJobId(),
                    host.getLayer().getEntity().getPosition() + 1);
        }

        @Override
        public void updateText(String event, int step) {
            host.getLayer().getBiTrack().trackStickerPanelClick(
                    host.getLayer().getJobId(),
                    event, step,
                    host.getLayer().getEntity().getPosition() + 1);
        }

        @Override
        public void onRetry() {
            EditLayer editLayer = host.getLayer();
            String jobId = editLayer.getJobId();
            // Tracks the retry click, then sends reportSubtitle tagged sticker, with the same page
            // id and previous-page lookup as bindPanel.
            editLayer.getBiTrack().trackStickerRetryClick(jobId, editLayer.getEntity().getPosition() + 1);
            String pageId = SSZMediaManager.getInstance().getBusinessId(jobId);
            String prePage = "";
            if (editLayer.getEditMediaParams() != null) {
                prePage = editLayer.getEditMediaParams().getRouteSubPageName();
            }
            EventReporter.getInstance().reportSubtitle(MediaPageHelper.parseIntSafe(pageId),"video_edit_page", MediaPageHelper.getPrePageTag(jobId,prePage),jobId, "sticker");
        }

        /**
         * Returns icons for the picker. A non-empty kept list comes back with code 1 and no
         * network work. Otherwise the list is fetched, falling back to the StickerCacheManager
         * copy when the fetch is empty.
         */
        @Override
        public StickerRequestModel getStickerRequestModel() {
            if (stickerIcons == null || stickerIcons.size() <= 0) {
                SSZMediaEditConfig editConfig = MediaConfigUtil.getEditConfig(host.getLayer().getJobId());
                Pair<Integer, ArrayList<Icon>> pair = loadStickersFromUrl(editConfig.getStickerConfigUrl());
                if (pair == null) {
                    return new StickerRequestModel(1, null);
                }
                ArrayList<Icon> ar = pair.second;
                int errorCode = pair.first;
                List<StickerIcon> icons = StickerCacheManager.getInstance().getCacheSticks(host.getLayer().getJobId(), editConfig.getStickerConfigUrl());

                // An empty fetch uses the cached copy when it has entries and reports 0; if that
                // copy is empty too, the fetch's code is kept and the field is left as it was.
                if (ar == null || ar.size() <= 0) {
                    //如果是空列表，就直接取缓存
                    if (icons != null && icons.size() > 0) {
                        errorCode = 0;
                        stickerIcons = icons;
                    }
                } else {
                    //如果是非空列表
                    ArrayList<StickerIcon> stickerIcons = new ArrayList<>();
                    for (Icon data : ar) {
                        StickerIcon stickerIcon = new StickerIcon();
                        // Type "2" maps to Gif and anything else to Image; each icon URL is the
                        // configured icon base, a slash, then the item url, so base B and url
                        // a.png give B/a.png.
                        stickerIcon.stickerType = toStickerType(data.type);
                        stickerIcon.imageId = data.id;
                        stickerIcon.stickIconUrl = editConfig.getStickerIconUrl() + "/" + data.url;
                        stickerIcons.add(stickerIcon);
                    }
                    // A fresh list is stored in the cache under this job and config URL before it
                    // replaces the field.
                    StickerCacheManager.getInstance().syncPutSticks(host.getLayer().getJobId(),
                            editConfig.getStickerConfigUrl(),
                            stickerIcons);
                    this.stickerIcons = stickerIcons;
                }

                // stickerIcons here is the field, because the loop's local list is out of scope.
                return new StickerRequestModel(errorCode, stickerIcons);
            }
            // A kept list is returned with code 1, the same code used for failures.
            return new StickerRequestModel(1, stickerIcons);
        }

        /**
         * Null or any value other than "2" yields Image.
         */
        public final StickerType toStickerType(String type) {
            if ("2".equals(type)) {
                return StickerType.Gif;
            } else {
                return StickerType.Image;
            }
        }

        @Override
        public void reportEvent(String s) {
            StickerEventsKt.onBind(this, s);
        }

        @Override
        public void reportError(String s) {
            StickerEventsKt.onTag(this, s);
        }

        @Override
        public void onPause() {
            EditLayer editLayer = host.getLayer();
            String jobId = editLayer.getJobId();
            // Tracks a sticker load-failed impression, then sends the same reportSubtitle event as
            // onRetry.
            editLayer.getBiTrack().trackStickerLoadFailedImpression(jobId, editLayer.getEntity().getPosition() + 1);
            String pageId = SSZMediaManager.getInstance().getBusinessId(jobId);
            String prePage = "";
            if (editLayer.getEditMediaParams() != null) {
                prePage = editLayer.getEditMediaParams().getRouteSubPageName();
            }
            EventReporter.getInstance().reportSubtitle(MediaPageHelper.parseIntSafe(pageId),"video_edit_page", MediaPageHelper.getPrePageTag(jobId, prePage),jobId,"sticker");
        }

        @Override
        public void reportLog(String s) {
            StickerEventsKt.onText(this, s);
        }

        @Override
        public void onStickerSelected(StickerVm stickerVm) {
            // Nothing happens for a null sticker or one without a view, because the delay is
            // posted on that view.
            if (stickerVm == null || stickerVm.getStickerView() == null) {
                return;
            }
            // Compression starts 300 ms later on the view's handler, and only if the layer and its
            // compress manager exist at that moment.
            stickerVm.getStickerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (host != null && host.getLayer() != null && host.getLayer().getStickerCompressManager() != null) {
                        host.getLayer().getStickerCompressManager().compressAsync(stickerVm, host.getLayer());
                    }
                }
            }, 300);
        }
    }

    /**
     * Gson target for one entry of data.list; the JSON keys id, type and url map to these fields
     * by name.
     */
    @Keep
    public static class Icon {
        public String id;
        public String type;
        public String url;
    }

    /**
     * Blocks the calling thread on a synchronous call. An empty URL gives (1, null); a non-empty
     * parsed list gives (0 or 1 by HTTP success, list); anything else, including exceptions, gives
     * (1, empty list).
     */
    public static Pair<Integer, ArrayList<Icon>> loadStickersFromUrl(String stickerConfUrl) {
        if (TextUtils.isEmpty(stickerConfUrl)) {
            return new Pair<>(1, null);
        }
        try {
            OkHttpClient client = AppRuntimeConfig.getInstance().getNetworkConfig().getClient();
            Request.Builder builder = new Request.Builder();
            builder.url(stickerConfUrl);
            CacheControl.Builder cacheControL = new CacheControl.Builder();
            // The response may be served from cache for 10 seconds when LowResFlags.enabled is
            // set, and for 7200 seconds (two hours) otherwise.
            if (LowResFlags.enabled) {
                cacheControL.maxAge(10, TimeUnit.SECONDS);
            } else {
                cacheControL.maxAge(7200, TimeUnit.SECONDS);
            }
            builder.cacheControl(cacheControL.build());
            Response response = client.newCall(builder.build()).execute();
            // The body is parsed even after an unsuccessful status, so a non-empty list can come
            // back paired with code 1.
            int errorCode = response.isSuccessful() ? 0 : 1;
            ArrayList<Icon> ar = parseStickerList(response);
            if (ar != null && ar.size() > 0) {
                return new Pair<>(errorCode, ar);
            }
        } catch (Throwable e) {
            // Every throwable, including network and JSON errors, is logged and falls through to
            // the empty result.
            MediaLog.logVerbose("StickerInstance", "getImageStickerFromNet error " + Log.getStackTraceString(e));
        }
        return new Pair<>(1, new ArrayList<Icon>());
    }

    /**
     * body.string() consumes the body. The method returns null for no body, an empty body, a
     * missing or non-zero code, missing data, or an empty list. Text that is not a JSON object
     * throws, and loadStickersFromUrl catches it.
     */
    public static ArrayList<Icon> parseStickerList(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String bodyString = body.string();
        if (bodyString == null) {
            return null;
        }
        if (!TextUtils.isEmpty(bodyString)) {
            JSONObject json = new JSONObject(bodyString);
            //请求是否成功
            if (json.has("code") && json.getInt("code") == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray ja = data.optJSONArray("list");
                    if (ja != null && ja.length() > 0) {
                        //返回的表情列表不为空
                        return new Gson().fromJson(ja.toString(), new TypeToken<ArrayList<Icon>>() {
                        }.getType());
                    }
                }
            }
        }
        return null;
    }
}
