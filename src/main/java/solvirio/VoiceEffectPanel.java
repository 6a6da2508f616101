/*
 * Controls the voice effect panel inside the edit layer: it slides the panel in and out and turns
 * a chosen effect into bus events and a tracking report. show posts a false BooleanBox and sets
 * the view INVISIBLE, which keeps it in layout. It then defers animateIn with post, so the height
 * used as the start offset is read later. animateOut slides the panel down and, when it finishes,
 * posts an IntBox of 2 and sets the view GONE.
 */
package solvirio;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;
import com.dalveren.sz.sysalia.vioceeffect.SSZMediaVoiceEffectEntity;
import com.dalveren.sz.sysalia.vioceeffect.SolviRioView;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.sysalia.edit.BooleanBox;
import app.sysalia.edit.EditController;
import app.sysalia.edit.IntBox;
import app.ui2.ViewGestureUtils;

import events.EffectSavedEvent;
import events.RnGrayStrategy;

import org.greenrobot.eventbus.EventBus;

import app.ids.ViewIds;

public class VoiceEffectPanel extends EditController {
    public SolviRioView voiceEffectView;
    /**
     * Becomes true after the first finished slide-in and is never reset here, so the gesture
     * exclusion is posted only once.
     */
    public boolean shown;

    public VoiceEffectPanel(Context context, EditLayer editLayer) {
        super(context, editLayer);
        this.editLayer = editLayer;
        initView();
    }

    private void animateIn() {
        // Moves from one full view height below to 0, so the panel rises into place over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(voiceEffectView,
                "translationY", voiceEffectView.getHeight(), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                voiceEffectView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The multi-finger blocking view is shown only after the panel has fully slid in,
                // and animateOut hides it again as soon as the slide-out starts.
                if (getEditLayer().getDisableMultiFingerView() != null) {
                    getEditLayer().getDisableMultiFingerView().setVisibility(View.VISIBLE);
                }

                if (!shown) {
                    shown = true;
                    ViewGestureUtils.postGestureExclusion(voiceEffectView, false);
                }
                // Runs after every completed slide-in, not just the first.
                voiceEffectView.checkExposure();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Posts the chosen type as an RnGrayStrategy and then an EffectSavedEvent on the default bus.
     * It then reports the type as a string, sending an empty sub page name when editMediaParams is
     * null.
     */
    public final void onVoiceEffectSelected(SSZMediaVoiceEffectEntity type) {
        RnGrayStrategy effectType = new RnGrayStrategy(type.getType());
        EventBus.getDefault().post(effectType);
        EventBus.getDefault().post(new EffectSavedEvent());

        EventReporter.getInstance().reportDismiss(MediaPageHelper.parseIntSafe(identifyId), "video_edit_page", MediaPageHelper.getPrePageTag(jobId, editMediaParams == null ? "" : editMediaParams.getRouteSubPageName()), jobId, String.valueOf(type.getType()));
    }

    /**
     * show posts this before the panel appears.
     */
    public final void postPanelState() {
        BooleanBox box = new BooleanBox(false);
        EventBus.getDefault().post(box);
    }

    public void animateOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(voiceEffectView,
                "translationY", 0, voiceEffectView.getHeight());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getEditLayer().getDisableMultiFingerView() != null) {
                    getEditLayer().getDisableMultiFingerView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The IntBox of 2 is posted only when the slide-out ends, just before the view is
                // set GONE.
                EventBus.getDefault().post(new IntBox(2));
                voiceEffectView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public final void initView() {
        voiceEffectView = getEditLayer().findViewById(ViewIds.iv_voice_effect);
        // This method reference is how a selection made in the view reaches onVoiceEffectSelected.
        voiceEffectView.setVoiceEffectSelectListener(this::onVoiceEffectSelected);
    }

    @Override
    public void setEditMediaParams(EditMediaParams params) {
        // Gives the view the controller's identifyId and jobId together with the sub page name, so
        // it can report with them.
        voiceEffectView.setTrackingParams(identifyId, jobId, params.getRouteSubPageName());
    }

    public boolean isPanelVisible() {
        // Only VISIBLE counts, so the INVISIBLE gap between show and the start of the slide-in
        // reads as not visible.
        return (voiceEffectView.getVisibility() == View.VISIBLE);
    }

    public void selectVoiceEffect(int type) {
        // Selection by type is delegated to the view, and the call is skipped when the view is
        // null.
        if (voiceEffectView != null) {
            voiceEffectView.setSelectedVoiceEffect(type);
        }
    }

    public void show() {
        postPanelState();
        voiceEffectView.setVisibility(View.INVISIBLE);
        voiceEffectView.post(() -> animateIn());
    }
}
