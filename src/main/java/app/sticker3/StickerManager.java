/*
 * Coordinates sticker models and their on-screen views. It turns picker choices into models
 * through registered elements, enforces per-type and total count limits, and stores accepted
 * models in a StickerVmStore. The store's add callback creates each renderer, attaches a
 * multi-touch listener and schedules layout on the main-thread handler, so adding a model to the
 * store is what triggers creation of its view. Touch callbacks write position, scale and angle
 * back into the model as container-relative values, and hiding a view removes its model. Two
 * view-to-listener maps track touch listeners, one kept in access order to find the selected
 * listener.
 */
package app.sticker3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import app.geom.Point3;
import app.log3.MediaLog;
import app.res.ResourceUtils;
import app.sticker.StickerParentInterceptListener;
import app.sticker.picker.StickerEditorDialogFragment;
import app.sticker.picker.StickerEditorLauncher;
import app.sticker.picker.StickerPickerController;
import sticker.core.StickerElement;
import sticker.core.StickerRegistry;
import sticker.image.ImageStickerPlugin;
import app.sticker2.StickerStrings;
import app.sticker2.StickerTouchHelper;
import app.task.TaskExecutor2;
import app.view.contract.LoadableView;

import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.model.ImageStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch.MultiTouchListener;
import com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch.StickerConstantManager;
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class StickerManager implements StickerEditorDialogFragment.StickerSelectionListener {

    public final StickerHost host;

    public final StickerVmStore vmStore;

    public final StickerRegistry providerRegistry= new StickerRegistry();

    @NonNull
    public final Context context;

    @NonNull
    public final app.sticker2.StickerHost layer;

    public final StickerEditorLauncher fragmentBinder;

    /**
     * Holds the listener for each attached sticker view; entries are added in createTouchListener
     * and dropped when the view is hidden.
     */
    public HashMap<View, MultiTouchListener> listenersByView = new HashMap<>();

    /**
     * Uses the main looper, so delayed layout and pivot updates run on the UI thread whatever
     * thread schedules them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Access-ordered because the third argument is true: every get or put moves that view's entry
     * to the end. The last entry is therefore the most recently used listener, which
     * getSelectedListener falls back to.
     */
    public LinkedHashMap<View, MultiTouchListener> listenerOrder = new LinkedHashMap<>(16, 0.75f, true);

    /**
     * Set to each newly attached view and to whichever view a touch selects; getSelectedListener
     * starts from it.
     */
    public View selectedView = null;

    public void setSelectedView(View selectedView) {
        this.selectedView = selectedView;
    }

    {
        // Instance initializers run before the constructor body, so vmStore exists when the
        // constructor installs its listener.
        vmStore = new StickerVmStore(this);
    }

    public StickerManager(@NonNull Context context, @NonNull app.sticker2.StickerManager owner) {
        this.context = context;
        layer = owner.getHost();
        fragmentBinder = new StickerPickerController(layer, this);
        // The image element is registered for every manager; others arrive through
        // registerProvider, and clearProviders removes this one too.
        providerRegistry.register(new ImageStickerPlugin<>());
        StickerTouchHelper.attachTouchListener(owner, layer.getRootView());
        host = new StickerHost(this);
        vmStore.setListener(new StickerVmStore.StickerVmListener() {
            @Override
            public void onVmAdded(StickerElement<StickerVm, ?, ?> provider, StickerVm data) {
                MediaLog.logDebug("StickerManager", "#onAdd layer:" + layer.getOperator() + ",StickerManager:" + StickerManager.this + ",stickerVm:" + data);
                LoadableView<StickerVm> component = provider.createRenderer(getHost(StickerManager.this));
                // With no renderer, the model stays in the store but gets no view.
                if(component == null) {
                    return;
                }
                // For AbstractStickerView renderers, setData is what creates the view, so it must
                // come before getView.
                component.setData(data);
                // Set before attachStickerTo, whose createTouchListener reads getDeleteView from
                // the same operator.
                layer.getOperator().setDeleteView(component.getView());
                layer.getOperator().moveSticker(data, StickerManager.getVmStore(StickerManager.this).countAll());
                attachStickerTo(StickerManager.this, provider, data, component.getView());
                data.bindComponent(component);
            }

            @Override
            public void onVmRemoved(StickerVm data, boolean isUserAction) {
                MediaLog.logDebug("StickerManager", "#onRemove: fromUser:" + isUserAction + ",stickerVm:" + data);
                // Reached only after the store has actually removed the model. isUserAction is
                // true when a hidden view triggered the removal and false when removeSticker did.
                data.removeFromContainer(layer.getOperator(), isUserAction);
            }
        });
    }

    /**
     * Places a sticker view from its model. Buyer and Youtube stickers keep their current
     * position, and 500 ms later that position is written back into the pivot fractions. Other
     * types are centred on the pivot: with a 1080x1920 container, pivots 0.5 and 0.25 and a
     * 200x100 view, x = 540 - 100 = 440 and y = 480 - 50 = 430. Scale, rotation, visibility and
     * binding then apply to every type at once, and hasInit turns on change reporting in
     * onTransformChanged.
     */
    private void layoutSticker(StickerVm info, View child) {
        if (Arrays.asList(
                StickerType.Buyer.code,
                StickerType.Youtube.code).contains(info.type)) {
            this.handler.postDelayed(() -> updatePivot(child, info), 500L);
        } else {
            ViewGroup container = layer.getOperator().getContainer();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Falls back to the model's stored size only when both measured sides are
            // non-positive; otherwise the measured size is saved into the model for later layouts.
            if (width <= 0 && height <= 0) {
                width = info.measuredWidth;
                height = info.measuredHeight;
            } else {
                info.measuredHeight = height;
                info.measuredWidth = width;
            }
            float x = container.getMeasuredWidth() * info.getPivotXPos() - width / 2F;
            float y = container.getMeasuredHeight() * info.getPivotYPos() - height / 2F;
            child.setX(x);
            child.setY(y);
            MediaLog.logDebug("StickerManager", "SSZMediaStickerDurationView #setStickerSize setX:" + x +
                    " ,setY:" + y + " ,info.getPivotXPos:" + info.getPivotXPos() + " ,info.getPivotYPos:" + info.getPivotYPos() +
                    " ,container.getMeasuredWidth:" + container.getMeasuredWidth() + " ,container.getMeasuredHeight:" + container.getMeasuredHeight() +
                    " ,child.getMeasuredWidth():" + width + " ,child.getMeasuredHeight():" + height);
        }

        child.setScaleX(info.getScale());
        child.setScaleY(info.getScale());
        child.setRotation(info.getAngle());
        // Visibility comes from the model's defaultVisibile only when controlVisibile is set;
        // otherwise the view is shown.
        if (!info.controlVisibile) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(info.defaultVisibile);
        }
        // hideSticker is a one-shot request: it hides the component once and is then cleared.
        if (info.hideSticker) {
            info.getComponent().setVisible(false);
            info.hideSticker = false;
        }
        layer.getOperator().bindSticker(info);
        info.hasInit = true;
    }

    /**
     * Ignores null targets; otherwise it marks the view selected and raises it above stickers of
     * the same hierarchy.
     */
    private void selectStickerView(StickerVm stickerVm, View targetView) {
        if (targetView != null) {
            selectedView = targetView;
            applyTranslationZ(stickerVm, targetView);
        }
    }

    /**
     * Called through TaskExecutor2 for Comment picks. When the type has no room left, its first
     * existing sticker is made invisible and passed on. When there is room, or no sticker of that
     * type exists, onStickerRemoved receives null as the sticker.
     */
    private void refreshStickerType(int type) {
        List<StickerVm> vmsOfType = vmStore.getVmsOfType(type);
        StickerVm target = null;
        if (!canAddSticker(type)) {
            if (vmsOfType != null && !vmsOfType.isEmpty()) {
                target = vmsOfType.get(0);
            }
            if (target != null) {
                target.setVisibility(View.INVISIBLE);
            }
        }
        layer.onStickerRemoved(providerRegistry.getElement(type), target);
    }

    /**
     * Turns the view's current centre into container fractions, truncating the centre to int
     * first. A view at x 440 that is 200 wide, in a 1080-wide container, gives (440 + 100) / 1080
     * = 0.5.
     */
    private void updatePivot(View child, StickerVm info) {
        int x = ((int) (child.getX()) + child.getMeasuredWidth() / 2);
        int y = ((int) (child.getY()) + child.getMeasuredHeight() / 2);
        info.setPivotXPos(((float) x) / ((float) layer.getOperator().getContainer().getMeasuredWidth()));
        info.setPivotYPos(((float) y) / ((float) layer.getOperator().getContainer().getMeasuredHeight()));
    }

    /**
     * The touch listener is built first, layout is posted 100 ms later, and Z is set right away
     * from the model's element.
     */
    public final void attachSticker(StickerElement<?, ?, ?> element, StickerVm stickerVm, View view) {
        reportStickerType(element);
        MultiTouchListener listener = createTouchListener(stickerVm, view);
        hideAndLayout(stickerVm, view, listener);
        applyTranslationZ(stickerVm, view);
    }

    /**
     * Passes the stored instance equal to the argument to restoreTransient before removing it.
     * Removal matches by equals, so the argument need not be the same object, and isUserAction is
     * false.
     */
    public boolean removeSticker(StickerVm stickerVm) {
        List<StickerVm> vmsOfType = vmStore.getVmsOfType(stickerVm.type);
        if (vmsOfType != null) {
            for (StickerVm node : vmsOfType) {
                if (node.equals(stickerVm)) {
                    stickerVm.restoreTransient(node);
                    break;
                }
            }
        }
        MediaLog.logDebug("StickerManager", "remove sticker");
        return vmStore.removeVm(stickerVm, false);
    }

    /**
     * Keeps the view invisible for the 100 ms before layoutSticker runs, giving it a chance to be
     * measured and placed before it appears.
     */
    public final void hideAndLayout(StickerVm info, View view, MultiTouchListener listener) {
        view.setVisibility(View.INVISIBLE);
        handler.postDelayed(() -> layoutSticker(info, view), 100L);
    }

    /**
     * Builds the multi-touch listener for one sticker view and registers it in both listener maps.
     * The element configures it: isVisible enables rotation, getAlpha sets the max scale, getScale
     * the min scale, isEditable the cover check, isLocked the move check and isSelected whether
     * touch is allowed. Callbacks write transforms back to the model and remove the model when the
     * view is hidden, and the new view becomes selectedView.
     */
    public final MultiTouchListener createTouchListener(StickerVm stickerVm, View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            view.setId(ViewCompat.generateViewId());
        }
        MultiTouchListener touchListener = new StickerParentInterceptListener(
                layer.getOperator().getSourceView(),
                layer.getOperator().getDeleteView(),
                layer.getOperator().getContainer(), true) {

            @Override
            public void setTargetView(View targetView) {
                super.setTargetView(targetView);
                // Only Buyer stickers get this lastRotation override, applied after the parent has
                // set the target.
                if (stickerVm.type == StickerType.Buyer.code) {
                    lastRotation = 6f;
                }
            }

            @Override
            public void onCenterChecked(boolean mIsBtnResource, boolean mShakeCountOverflow) {
                layer.getOperator().setClipChildrenFlag(mIsBtnResource);
                layer.getOperator().setEditable(mShakeCountOverflow);
            }

            @Override
            public float getMinScale() {
                return getProviderRegistry(StickerManager.this).getElement(stickerVm.type).getScale();
            }

            @Override
            public void setStickerTouching(String flag, boolean isTouching) {
                StickerConstantManager.getInstance().setTouching(flag, isTouching);
            }

            @Override
            public boolean isStickerTouching(String flag) {
                return StickerConstantManager.getInstance().isTouching(flag);
            }
        };
        listenersByView.put(view, touchListener);
        StickerElement<?, ?, ?> element = providerRegistry.getElement(stickerVm.type);
        touchListener.setParentOffset(layer.getOperator().getCenterLocation());
        touchListener.setRotationEnabled(element.isVisible());
        touchListener.onStateChanged(true);
        touchListener.setTargetView(view);
        touchListener.setMaxScale(element.getAlpha());
        touchListener.setCoverCheckEnabled(element.isEditable());
        touchListener.setMoveCheckEnabled(element.isLocked());
        // Attaching a sticker of an unlocked element clears any operator selection.
        if (!element.isLocked()) {
            layer.getOperator().clearSelection();
        }
        touchListener.setTouchAllowed(element.isSelected());
        listenerOrder.put(view, touchListener);
        // A touch selects this view and lifts its Z above its hierarchy peers.
        touchListener.setTouchCallback(view1 -> selectStickerView(stickerVm, view1));
        touchListener.setCallback(new MultiTouchListener.Callback2() {
            @Override
            public void onCenterJudged(boolean showDelete) {
                MediaLog.logDebug("StickerManager", "StickerManager showDelete:" + showDelete);
                layer.getOperator().setDeleteVisibleFlag(showDelete);
            }

            // The pivot is the centre divided by the container size, so a centre of 540 in a
            // 1080-wide container stores 0.5. Before hasInit, the values are stored silently;
            // afterwards, any difference also sends the model to the operator's removeSticker.
            @Override
            public void onTransformChanged(float centerX, float centerY, float scale, float angle) {
                float newPivotX = centerX / layer.getOperator().getContainer().getMeasuredWidth();
                float newPivotY = centerY / layer.getOperator().getContainer().getMeasuredHeight();
                MediaLog.logDebug("StickerManager", "SSZMediaStickerDurationView#onViewShapeChanged " + newPivotX + "," + newPivotY
                        + "," + scale + "," + angle + "getContainer().getMeasuredWidth():" + layer.getOperator().getContainer().getMeasuredWidth());
                float newFixScale = getFixScale2(scale);
                boolean hasChanged = stickerVm.hasInit && (stickerVm.pivotXPos != newPivotX
                        || stickerVm.pivotYPos != newPivotY
                        || stickerVm.scale != scale
                        || stickerVm.fix_scale != newFixScale
                        || stickerVm.angle != angle);
                if (hasChanged) {
                    MediaLog.logDebug("StickerManager", "SSZMediaStickerDurationView#onViewShapeChanged hasChanged stickerVm:" + stickerVm);
                }
                stickerVm.pivotXPos = newPivotX;
                stickerVm.pivotYPos = newPivotY;
                stickerVm.scale = scale;
                stickerVm.fix_scale = newFixScale;
                stickerVm.preciseAngle = angle;
                // angle keeps the truncated value, so 45.7 degrees stores 45 while preciseAngle
                // keeps 45.7.
                stickerVm.angle = (int) angle;
                if (hasChanged) {
                    layer.getOperator().removeSticker(stickerVm);
                }
            }

            @Override
            public void onMoveStateChanged(boolean hasMove) {
                if (hasMove) {
                    // The start of a move snapshots pivot, scale and angle; the end of a move only
                    // updates the move time.
                    stickerVm.touchStickerVmState = new Point3(stickerVm.pivotXPos, stickerVm.pivotYPos, stickerVm.scale, stickerVm.angle);
                } else {
                    stickerVm.updateMoveTime();
                }
                layer.setSelected(hasMove, stickerVm);
            }

            @Override
            public void onViewHidden(View view) {
                MediaLog.logDebug("StickerManager", "#onRemoveViewListener " + stickerVm);
                // Hiding the view removes the model as a user action, which reaches onVmRemoved,
                // and drops the listener from both maps.
                StickerManager.getVmStore(StickerManager.this).removeVm(stickerVm, true);
                StickerManager.getListenerOrder(StickerManager.this).remove(view);
                listenersByView.remove(view);
            }

            @Override
            public void onClick() {
                MediaLog.logDebug("StickerManager", "#onClick " + stickerVm);
                layer.onStickerAdded(element, stickerVm);
            }

            @Override
            public ViewGroup getContainer() {
                return layer.getRootView();
            }

            @Override
            public ViewGroup getParentContainer() {
                return layer.getOperator().getContainer();
            }
        });
        view.setOnTouchListener(touchListener);
        selectedView = view;
        return touchListener;
    }

    /**
     * Z is the element's hierarchy, plus the highest tranZ among stickers sharing that hierarchy
     * (this one included), plus 0.1. Hierarchy 2 with a current maximum of 2.1 gives 4.2. Types
     * with no element leave Z unchanged.
     */
    public final void applyTranslationZ(StickerVm stickerVm, View view) {
        StickerElement<?, ?, ?> provider = providerRegistry.getElement(stickerVm.type);
        if (provider != null) {
            float transZ = provider.getHierarchy() + vmStore.getMaxTranZ(stickerVm.type) + 0.1f;
            stickerVm.setTranZ(transZ);
            view.setTranslationZ(transZ);
        }
    }

    /**
     * Routes a picker choice by type. Image and Gif build a model and add it, showing a toast when
     * it is refused. Comment refreshes through TaskExecutor2. Voucher and Mention open the layer's
     * flow when there is room; Voucher passes its first existing sticker otherwise. GifEntrance
     * hides the editor. Every branch, and any other type, ends with updateText.
     */
    @Override
    public void onStickerSelected(StickerIcon sticker, int widthLimit, int heightLimit, int position) {
        MediaLog.logDebug("StickerManager", "#onStickerChoose " + sticker.stickerType);
        StickerType type = sticker.stickerType;
        int typeId = type.code;
        String url = sticker.stickIconUrl;
        String id = sticker.imageId;
        if(type == StickerType.Image) {
            // The toast appears both when the type is at its limit and when no element is
            // registered, since createAndAdd returns false in either case.
            if (!createAndAdd(new ImageStickerCreateDto(typeId, url, id, widthLimit, heightLimit))) {
                Toast.makeText(context, ResourceUtils.getString(StickerStrings.sticker_max_count_toast), Toast.LENGTH_SHORT).show();
            }
            layer.reportError(id);
        } else if (type == StickerType.Gif) {
            if (!createAndAdd(new ImageStickerCreateDto(typeId, url, id, widthLimit, heightLimit))) {
                Toast.makeText(context, ResourceUtils.getString(StickerStrings.sticker_max_count_toast), Toast.LENGTH_SHORT).show();
            }
            layer.reportEvent(id);
        } else if(type == StickerType.Comment) {
            TaskExecutor2.getInstance().execute(() -> refreshStickerType(typeId));
            layer.onResume();
        } else if(type == StickerType.Voucher) {
            if (canAddSticker(typeId)) {
                layer.attachWithId(context, 1);
            } else {
                List<StickerVm> vouchers = vmStore.getVmsOfType(typeId);
                if (vouchers != null && !vouchers.isEmpty()) {
                    // The stored voucher model must implement Serializable for this cast to
                    // succeed.
                    layer.attachWithExtra(context, 1, (Serializable) vouchers.get(0));
                } else {
                    Toast.makeText(context, ResourceUtils.getString(StickerStrings.sticker_max_count_toast), Toast.LENGTH_SHORT).show();
                }
            }
            layer.onDetach();
        } else if(type == StickerType.Mention) {
            if (canAddSticker(typeId)) {
                layer.attach(context);
            } else {
                Toast.makeText(context, ResourceUtils.getString(StickerStrings.sticker_max_count_toast), Toast.LENGTH_SHORT).show();
            }
            layer.refresh();
        } else if(type == StickerType.GifEntrance) {
            layer.hideEditor();
        }
        layer.updateText(sticker.imageId, position);
    }

    public boolean createAndAdd(BaseStickerCreateDto createDto) {
        StickerVm data = createVm(createDto);
        if(data == null) return false;
        return addSticker(data);
    }

    public boolean addSticker(StickerVm stickerVm) {
        // Type 0 is the int default and means the model was never given a type, so this throws
        // instead of returning false as a full type does.
        if (stickerVm.type == 0) {
            MediaLog.logDebug("StickerManager", "#addSticker but StickerVm no type");
            throw new IllegalArgumentException("#addSticker but StickerVm no type:" + stickerVm);
        }
        if (canAddSticker(stickerVm.type)) {
            MediaLog.logDebug("StickerManager", "#addSticker " + stickerVm);
            // A zero fix_scale means unset and gets the normalised value for scale 1: a 750-wide
            // container gives 375 / 750 = 0.5.
            if (stickerVm.getFix_scale() == 0.0f) {
                stickerVm.setFix_scale(getFixScale2(1.0f));
            }
            StickerElement provider = providerRegistry.getElement(stickerVm.type);
            // addVm calls the store listener directly, so the renderer and touch listener exist by
            // the time this returns true, though layout is still pending.
            vmStore.addVm(provider, stickerVm);
            return true;
        }
        return false;
    }

    /**
     * Both limits must have room: the element's getSortOrder caps stickers of this type, and
     * layer.getStickerCount caps all stickers. With a type cap of 3 and 3 stickers present, the
     * answer is false even when the total is under its cap.
     */
    public boolean canAddSticker(int type) {
        boolean bCanAdd;
        int currentStickerCount = vmStore.countOfType(type);
        int currentStickerLimit = providerRegistry.getElement(type).getSortOrder();
        int count = vmStore.countAll();
        if (currentStickerCount < currentStickerLimit && count < layer.getStickerCount()) {
            bCanAdd = true;
        } else {
            bCanAdd = false;
        }
        if (!bCanAdd) {
            MediaLog.logDebug("StickerManager", "#canAddSticker stickerType:" + StickerType.toString(type)
                    + " False ,currentStickerCount" + currentStickerCount + ",currentStickerMaxCountLimit" + currentStickerLimit
                    + ",allStickerCount" + count + ",mAllStickerLimitMaxCount" + layer.getStickerCount());
        }
        MediaLog.logDebug("StickerManager", " canAdd Sticker = " + bCanAdd);
        return bCanAdd;
    }

    /**
     * Returns null only when no element is registered for the DTO's type. The element's controller
     * builds the model, whose type is then overwritten with the element's own type; the cast to T
     * is unchecked.
     */
    public <T extends StickerVm> T createVm(BaseStickerCreateDto config) {
        StickerElement create = providerRegistry.getElement(config.type);
        if (create == null) {
            return null;
        }
        T vm = (T) create.getController().apply(host, config);
        vm.setType(create.getType());
        return vm;
    }

    /**
     * Returns the stored instance equal to the argument, which may be a different object, or null
     * when nothing matches or the type has no element.
     */
    public StickerVm findExisting(StickerVm stickerVm) {
        List<StickerVm> vmsOfType = vmStore.getVmsOfType(stickerVm.type);
        if (vmsOfType != null) {
            for (StickerVm node : vmsOfType) {
                if (node.equals(stickerVm)) {
                    return node;
                }
            }
        }
        return null;
    }

    // Normalizes the scale to a container width of 375.
    public float getFixScale2(float scale) {
        try {
            // Scale 2 in a 1080-wide container gives 750 / 1080, about 0.69. A zero width does not
            // throw in float division; it yields Infinity, or NaN for scale 0. The catch returns
            // the raw scale for failures such as a missing container.
            return (375f * scale) / ((float) layer.getOperator().getContainer().getMeasuredWidth());
        } catch (Exception e) {
            MediaLog.logVerbose("StickerManager", "#getFixScale():" + e.getMessage());
        }
        return scale;
    }

    /**
     * Returns null when nothing has been selected. If the selected view has no entry, for example
     * after it was hidden, the last entry in access order is returned, or null when the map is
     * empty. The lookup itself moves a found entry to the end.
     */
    public MultiTouchListener getSelectedListener() {
        if (selectedView == null) return null;
        MultiTouchListener selectedListener = listenerOrder.get(selectedView);
        if (selectedListener == null) {
            LinkedList<MultiTouchListener> listeners = new LinkedList<>(listenerOrder.values());
            if (listeners.size() > 0) {
                selectedListener = listeners.getLast();
            }
        }
        return selectedListener;
    }

    public static StickerHost getHost(StickerManager manager) {
        return manager.host;
    }

    public static StickerVmStore getVmStore(StickerManager manager) {
        return manager.vmStore;
    }

    public static void attachStickerTo(StickerManager manager, StickerElement<?, ?, ?> provider, StickerVm data, View view) {
        manager.attachSticker(provider, data, view);
    }

    public static StickerRegistry getProviderRegistry(StickerManager manager) {
        return manager.providerRegistry;
    }

    public static LinkedHashMap<View, MultiTouchListener> getListenerOrder(StickerManager manager) {
        return manager.listenerOrder;
    }

    public void attachToFragmentManager(FragmentManager fragmentManager) {
        fragmentBinder.launch(fragmentManager, this);
    }

    public final void reportStickerType(StickerElement<?, ?, ?> element) {
        layer.reportLog(element.getName());
    }

    public <T extends StickerElement<? extends StickerVm, ? extends BaseStickerCreateDto, ?>> void registerProvider(T element) {
        providerRegistry.register(element);
    }

    public void clearProviders() {
        providerRegistry.clear();
    }

    /**
     * Empties the store without removal callbacks, so onVmRemoved and removeFromContainer do not
     * run for the cleared models.
     */
    public void clearStickers() {
        vmStore.clearAll();
    }

    public StickerElement<? extends StickerVm, ? extends BaseStickerCreateDto, ?> getProvider(int type) {
        return providerRegistry.getElement(type);
    }

    public List<StickerVm> getAllStickers() {
        return vmStore.getAllVms();
    }

    @NonNull public app.sticker2.StickerHost getLayer() {
        return layer;
    }

    public int countStickersOfType(int type) {
        return vmStore.countOfType(type);
    }

    /** Hears that a sticker's image has loaded. */
    public interface StickerLoadedListener {
        void onStickerLoaded(StickerVm vm);
    }

    /** A loaded sticker goes to the layer's onStickerSelected (which compresses the sticker view). */
    public StickerLoadedListener getLoadedListener() {
        return vm -> layer.onStickerSelected(vm);
    }

    /** A sticker whose image failed to load: the layer's onPause reports the failure. */
    public void onStickerLoadFailed(StickerVm vm) {
        layer.onPause();
    }
}
