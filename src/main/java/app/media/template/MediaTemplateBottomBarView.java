/*
 * Bottom bar for filling a fixed set of template slots. TemplateAdapter holds the
 * SSZMediaTemplateEntity slots, each with a rule, and this view fills a slot with chosen media or
 * resets one. After each change it recomputes the next button's enabled state and its "(n)" filled
 * count. setTemplateResources must run before the slot methods, because createTemplateEntity and
 * buildHintText read the adapter's list. Slot actions and the next button are relayed to the
 * MediaSelector in galleryManager, and every use of it is skipped while it is null.
 */
package app.media.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateEntity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.widget.CenterLayoutManager;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.gallery.ui.MediaSelector;
import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.ids3.ClickThrottleListener;
import app.ids3.FlagUtils;
import app.res.ResourceUtils;
import app.ui2.ViewGestureUtils;

import java.util.List;
import java.util.Locale;

/**
 * @Desc 底部模板
 */
public class MediaTemplateBottomBarView extends RelativeLayout implements TemplateAdapter.OnTemplateActionListener {


    public TemplateAdapter templateAdapter;
    public RecyclerView recyclerView;
    public CenterLayoutManager layoutManager;
    public RobotoTextView nextButton;

    public int mediaType;
    public TextView hintTextView;
    public MediaSelector<MediaEditBottomBarEntity> galleryManager;
    public SSZMediaGlobalConfig globalConfig;

    public void setGalleryManager(MediaSelector<MediaEditBottomBarEntity> manager) {
        this.galleryManager = manager;
    }

    public void setGlobalConfig(SSZMediaGlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public MediaTemplateBottomBarView(Context context) {
        this(context, null);
    }

    public MediaTemplateBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaTemplateBottomBarView(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
        initView(context);
    }

    public final void initView(Context context) {
        View coverBottomRootView = LayoutInflater.from(context).inflate(ResourceIds.mediaEditBottomBarTemplateContent, this, true);
        nextButton = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarTemplateButton);
        hintTextView = coverBottomRootView.findViewById(ViewIds.mediaEditBottomBarHint);
        // The next button only calls notifyCleared on the gallery manager; it starts disabled with
        // the plain label.
        nextButton.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottledClick(View v) {
                clearGallery();
            }
        });
        nextButton.setText(ResourceUtils.getString(StringRes2.nextStep));
        disableNextButton();
        recyclerView = coverBottomRootView.findViewById(ViewIds.mediaEditBottomMediaList);
        layoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        templateAdapter = new TemplateAdapter(getContext());
        templateAdapter.setListener(this);
        recyclerView.setAdapter(templateAdapter);
    }

    public final void clearGallery() {
        if (galleryManager != null) {
            galleryManager.notifyCleared();
        }
    }

    /**
     * For example, with 2 slots filled the label reads the next-step string followed by " (2)",
     * and digits follow the default locale.
     */
    public void updateNextText() {
        int num = templateAdapter.countFilled();
        if (num > 0) {
            nextButton.setText(String.format(Locale.getDefault(), "%1$s%2$s%3$d%4$s", ResourceUtils.getString(StringRes2.nextStep), " (", num, ")"));
        } else {
            nextButton.setText(ResourceUtils.getString(StringRes2.nextStep));
        }
    }

    /**
     * The new entity copies the rule of the slot at targetIndex, so that index must already exist
     * in the adapter's list or get throws.
     */
    public void addTemplateMedia(int targetIndex, SSZLocalMedia media) {
        if (templateAdapter != null) {
            SSZMediaTemplateEntity data = createTemplateEntity(targetIndex, media);
            templateAdapter.updateItem(targetIndex, data);
        }
        updateNextButtonState();
        updateNextText();
    }

    /**
     * The slot is located by the media's path. If no slot holds it, the method returns before the
     * button or label changes.
     */
    public void onMediaReplaced(int targetIndex, SSZLocalMedia media) {
        if (templateAdapter != null) {
            int index = templateAdapter.findIndexByPath(media.getPath());
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            templateAdapter.resetItem(index);
            updateNextButtonState();
            updateNextText();
            scrollToItem(index);
        }
    }


    public final void updateNextButtonState() {
        if (templateAdapter != null) {
            // Enabled only when 1 <= filled <= slot count. For example, with 3 slots: 0 filled
            // disables the button and 2 filled enables it.
            boolean isState = !(templateAdapter.countFilled() < 1 || templateAdapter.countFilled() > templateAdapter.getDataList().size());
            if (isState) {
                enableNextButton();
            } else {
                disableNextButton();
            }
        }
    }

    /**
     * 启用下一步按钮
     */
    public final void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setBackground(ResourceUtils.getDrawable(DrawableRes2.buttonEnabledBackground));
        nextButton.setTextColor(ResourceUtils.getColor(ColorRes2.buttonEnabledText));
    }

    /**
     * 置灰下一步按钮
     */
    public final void disableNextButton() {
        nextButton.setEnabled(false);
        nextButton.setBackground(ResourceUtils.getDrawable(DrawableRes2.buttonDisabledBackground));
        nextButton.setTextColor(ResourceUtils.getColor(ColorRes2.buttonDisabledText));
    }

    public final void scrollToItem(int targetIndex) {
        // The scroll is started with a fresh RecyclerView.State. The row is then notified with a
        // payload, which lets the adapter rebind it partially.
        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), targetIndex);
        templateAdapter.notifyItemChanged(targetIndex, Integer.valueOf(101));
    }

    public void setSelectedIndex(int targetIndex) {
        templateAdapter.setSelectedIndex(targetIndex);
        // A target of -1 still goes to the adapter but skips the scroll.
        if (-1 != targetIndex) {
            scrollToItem(targetIndex);
        }
    }

    /**
     * The rule comes from the existing slot, so putting new media into a slot keeps that slot's
     * rule.
     */
    public final SSZMediaTemplateEntity createTemplateEntity(int targetIndex, SSZLocalMedia media) {
        SSZMediaTemplateEntity data = new SSZMediaTemplateEntity();
        data.setData(media);
        data.setRule((templateAdapter.getDataList().get(targetIndex)).getRule());
        return data;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
        hintTextView.setText(buildHintText());
    }

    /**
     * The count in every variant is the number of slots. Both flags and flag-two-only pick their
     * own strings; anything else keeps the general one.
     */
    public final String buildHintText() {
        String text = ResourceUtils.getFormattedString(StringRes2.templateHint, templateAdapter.getDataList().size());
        if (FlagUtils.hasBothFlags(mediaType)) {
            text = ResourceUtils.getFormattedString(StringRes2.templateHintBothFlags, templateAdapter.getDataList().size());
        } else if (FlagUtils.isFlagTwoOnly(mediaType)) {
            text = ResourceUtils.getFormattedString(StringRes2.templateHintFlagTwo, templateAdapter.getDataList().size());
        }
        return text;
    }

    public void setTemplateResources(List<SSZMediaTemplateEntity> data) {
        // A null list is ignored and the existing slots remain.
        if (data == null) {
            return;
        }
        templateAdapter.setDataList(data);
        templateAdapter.notifyDataSetChanged();
        updateNextButtonState();
        updateNextText();
        hintTextView.setText(buildHintText());
        ViewGestureUtils.postGestureExclusion(recyclerView, false);
    }

    public List<SSZMediaTemplateEntity> getBottomResourceList() {
        return templateAdapter == null ? null : templateAdapter.getDataList();
    }

    /**
     * The slot's media is passed to the gallery manager's notifyAdded with the slot index.
     */
    @Override
    public void onRemoveClick(int targetIndex, SSZMediaTemplateEntity data) {
        if (this.galleryManager != null) {
            this.galleryManager.notifyAdded(targetIndex, data.getData());
        }
    }

    @Override
    public void onSelectClick(int targetIndex, SSZMediaTemplateEntity data) {
        scrollToItem(targetIndex);
        if (this.galleryManager != null) {
            this.galleryManager.notifyRemoved(targetIndex, data.getData());
        }
    }

    @Override
    public void onPreviewClick(int targetIndex, SSZMediaTemplateEntity data) {
        // The view scrolls to the slot and resets it, then passes the entity's media to the
        // gallery manager. It refreshes the label and then the enabled state.
        scrollToItem(targetIndex);
        templateAdapter.resetItem(targetIndex);
        if (this.galleryManager != null) {
            this.galleryManager.notifyUpdated(targetIndex, data.getData());
        }
        updateNextText();
        updateNextButtonState();
    }
}
