/*
 * Shows a top bar for a template picker, with back, album and product buttons, a title and close
 * and arrow icons. The constructors inflate the layout and set the fixed product label before any
 * other call. setMultiMode chooses between two title placements: centred with the product button
 * shown, or right of the back button with it hidden. onClick matches the tapped view by identity
 * and forwards it to the listener when one is set. Album and product taps also write a debug log
 * line.
 */
package elmelio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.files.DisplayUtils;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.resources.ResourceUtils;
import app.ui2.TextFitUtils;

public class TemplatePickTopBar extends RelativeLayout implements View.OnClickListener {

    public interface TemplateTopBarListener {
        void onClose();

        void onAlbumClick();

        void onProductClick();
    }

    public LinearLayout backButton;
    public LinearLayout albumButton;
    public LinearLayout productButton;
    public LinearLayout titleContainer;
    public RobotoTextView titleText;
    public RobotoTextView productText;
    public ImageView hideIcon;
    public ImageView closeIcon;
    public TemplateTopBarListener listener;
    /**
     * Length limit used by setDefaultTitle when it ellipsizes the title.
     */
    public int maxTitleLength = 10;

    public TemplatePickTopBar(Context context) {
        this(context, null);
    }

    public TemplatePickTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplatePickTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs in every constructor, so every view field is filled before setMultiMode or
        // setDefaultTitle can be called.
        initView(context);
    }

    public final void onBackClick() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public final void onAlbumClick() {
        if (listener != null) {
            MediaLog.logDebug("MediaTemplatePickTopBar", "handleShowAlbumList.");
            listener.onAlbumClick();
        }
    }

    public final void onProductClick() {
        if (listener != null) {
            MediaLog.logDebug("MediaTemplatePickTopBar", "handleShowProduct.");
            listener.onProductClick();
        }
    }

    public final void initView(Context context) {
        // With attachToRoot true, the inflated children become children of this bar.
        View rootView = LayoutInflater.from(context).inflate(ResourceIds.mediaTemplatePickTopBar, this, true);
        backButton = rootView.findViewById(ViewIds.layoutBack);
        albumButton = rootView.findViewById(ViewIds.layoutAlbum);
        productButton = rootView.findViewById(ViewIds.layoutProduct);
        titleText = rootView.findViewById(ViewIds.tvAlbumTitle);
        productText = rootView.findViewById(ViewIds.tvProduct);
        titleContainer = rootView.findViewById(ViewIds.layoutTitle);
        hideIcon = rootView.findViewById(ViewIds.ivArrow);
        closeIcon = rootView.findViewById(ViewIds.ivClose);
        // Fixed label text, set after inflation so it replaces whatever the layout holds.
        productText.setText("Product");
        // Exactly these three buttons forward taps; closeIcon and hideIcon get no listener here.
        backButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        productButton.setOnClickListener(this);
    }


    public void setDefaultTitle(String title) {
        // The given title is shortened through TextFitUtils with maxTitleLength before display.
        titleText.setText(TextFitUtils.ellipsize(title, maxTitleLength));
    }


    public void setMultiMode(boolean isMulti) {
        if (isMulti) {
            layoutMultiMode();
        } else {
            layoutSingleMode();
        }
    }

    public final void layoutMultiMode() {
        // Edits the title container's existing LayoutParams in place; the cast needs them to be
        // RelativeLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) titleContainer.getLayoutParams();
        lp.addRule(CENTER_HORIZONTAL);
        productButton.setVisibility(VISIBLE);
    }

    public final void layoutSingleMode() {
        LayoutParams lp = (LayoutParams) titleContainer.getLayoutParams();
        // Anchors the title right of the view with id layoutBack, which initView stores as
        // backButton.
        lp.addRule(RIGHT_OF, ViewIds.layoutBack);
        // Adds a fixed 23 dp left margin, converted to pixels for this context.
        lp.leftMargin = DisplayUtils.dpToPx(getContext(), 23);
        productButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Checks album, then product, then back by reference; an unmatched view does nothing.
        if (v == albumButton) {
            onAlbumClick();
        } else if (v == productButton) {
            onProductClick();
        } else if (v == backButton) {
            onBackClick();
        }
    }

    public void setTitleEnable(boolean isEnable) {
        if (!isEnable) {
            // Only the title text is disabled here, so albumButton keeps its click listener;
            // passing true changes nothing.
            titleText.setEnabled(false);
            hideIcon.setVisibility(GONE);
        }
    }

    public RobotoTextView getAlbumTitleTv() {
        return titleText;
    }

    public void setMediaTemplatePickTopBarEventListener(TemplateTopBarListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves the resource id through ResourceUtils and sets it as the image drawable, not the
     * background.
     */
    public void setCloseIcon(int closeIconRes) {
        closeIcon.setImageDrawable(ResourceUtils.getDrawable(closeIconRes));
    }
}
