/*
 * Switch-camera button whose click toggles its selected look, asks the wrapper to switch cameras
 * and reports a button-click event. It ignores hide toggles and removes itself from the layout
 * when the type is unsupported. With only a Context constructor, it is created in code rather than
 * inflated from XML.
 */
package app.recordtool;

import android.content.Context;
import android.view.View;

import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.ids3.MediaConfigUtil;

import resources.ResourceUtils;

public class SwitchCameraToolView extends BaseToolView {

    public SwitchCameraToolView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleAndIcon(ResourceUtils.getString(StringRes2.switch_camera), DrawableRes2.ic_switch_camera);
    }

    @Override
    public void setupClickListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection flips even without a wrapper, so it only tracks clicks, not which
                // camera is active.
                setSelected(!isSelected());
                if (toolWrapper != null) {
                    toolWrapper.switchCamera();
                    String businessId4 =
                            MediaConfigUtil.getBusinessId4(toolWrapper.getJobId());

                    String prePage =
                            MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), "");
                    EventReporter.getInstance().reportFunctionButtonClick(
                            MediaPageHelper.parseIntSafe(businessId4),
                            "video_create_page",
                            prePage,
                            toolWrapper.getJobId(),
                            "switch_camera"
                    );
                }
            }
        });
    }

    /**
     * Hide toggles leave the current visibility unchanged.
     */
    @Override
    public void onStateToggled(int tooltype, boolean hide) {
        //do nothing
    }

    @Override
    public void onIndexChanged(int index) {
        // GONE removes the button from the layout instead of leaving a gap, and the wrapper's
        // unsupported flag is not consulted here.
        setVisibility(isSupportedType(index) ? VISIBLE : GONE);
    }
}
