/*
 * Shows a top bar for a media picker, with back and album buttons, a title, an arrow and a close
 * icon. The constructors inflate the layout and wire the click handling before any other call, so
 * bindConfig and setTitleEnable can rely on the child views. Clicks reach onClick, which matches
 * the tapped view by identity and forwards to the listener only when one is set. bindConfig picks
 * the close icon background from the integration type and fills the title from the album folder
 * name, or else from the default type.
 */
package elmelio;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.ids3.MediaConfigUtil;
import app.resources.ResourceUtils;
import app.ui2.TextFitUtils;

public class PickTopBar extends RelativeLayout implements View.OnClickListener {

    public interface PickTopBarListener {
        void onBackClick();

        void onAlbumClick();
    }

    public LinearLayout backButton;
    public LinearLayout albumButton;
    public RobotoTextView titleText;
    public ImageView arrowIcon;
    public ImageView thumbnailIcon;
    public PickTopBarListener listener;
    public SSZMediaGlobalConfig config;
    /**
     * Length limit passed to TextFitUtils.ellipsize; a change only affects titles set after it.
     */
    public int maxTitleLength = 10;

    public PickTopBar(Context context) {
        this(context, null);
    }

    public PickTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor reaches this, so the child fields are filled before any public method
        // runs.
        initView(context);
    }

    public final void onBackClick() {
        if (listener != null) {
            listener.onBackClick();
        }
    }

    public final void onAlbumClick() {
        if (listener != null) {
            listener.onAlbumClick();
        }
    }

    public final void initView(Context context) {
        // Because attachToRoot is true, the layout's children are added to this bar and the
        // returned view is the bar itself.
        View rootView = LayoutInflater.from(context).inflate(ResourceIds.mediaPickTopBar, this, true);
        backButton = rootView.findViewById(ViewIds.layoutBack);
        albumButton = rootView.findViewById(ViewIds.layoutAlbum);
        titleText = rootView.findViewById(ViewIds.tvAlbumTitle);
        arrowIcon = rootView.findViewById(ViewIds.ivArrow);
        // The view with id ivClose is kept as thumbnailIcon; bindConfig sets the close drawable on
        // it.
        thumbnailIcon = rootView.findViewById(ViewIds.ivClose);
        // Only these two views get a click listener, so taps elsewhere are never forwarded.
        backButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
    }


    public void bindConfig(SSZMediaGlobalConfig globalConfig, int defaultType) {
        this.config = globalConfig;

        int threePartyIntegrationStyle =
                globalConfig.getGeneralConfig().getIntegrationType();
        // Integration type 2 selects the integration close icon; any other value uses the default
        // icon.
        if (threePartyIntegrationStyle == 2) {
            thumbnailIcon.setBackground(ResourceUtils.getDrawable(DrawableRes2.closeIconIntegration));
        } else {
            thumbnailIcon.setBackground(ResourceUtils.getDrawable(DrawableRes2.closeIconDefault));
        }
        // A non-empty folder name wins; a null or empty name falls back to the title that
        // MediaConfigUtil gives for defaultType.
        if (!TextUtils.isEmpty(globalConfig.getAlbumConfig().getAlbumFolderName())) {
            titleText.setText(TextFitUtils.ellipsize(globalConfig.getAlbumConfig().getAlbumFolderName(), maxTitleLength));
        } else {
            int subBizId = defaultType;
            titleText.setText(TextFitUtils.ellipsize(MediaConfigUtil.getTitleByType(subBizId), maxTitleLength));
        }
    }


    @Override
    public void onClick(View v) {
        // Compares views by reference against the stored buttons; any other view is ignored.
        if (v == backButton) {
            onBackClick();
        } else if (v == albumButton) {
            onAlbumClick();
        }
    }

    public void setTitleEnable(boolean isEnable) {
        // Only disabling is handled; passing true leaves the current state unchanged.
        if (!isEnable) {
            albumButton.setEnabled(false);
            arrowIcon.setVisibility(GONE);
        }
    }

    public RobotoTextView getTitleTv() {
        return titleText;
    }

    /**
     * A null listener is allowed, since both click methods check for it.
     */
    public void setMediaPickTopBarCallback(PickTopBarListener listener) {
        this.listener = listener;
    }
}
