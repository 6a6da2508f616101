/*
 * Image view used as a play/pause control inside a player container. It fills its parent and shows
 * a badge image. A click toggles the attached PlayerWrapper unless the listener intercepts, and
 * then reports the click together with the playback position read before the toggle. The selected
 * state follows player callbacks: state 3 selects the view, and event 3910 sets it to the inverse
 * of the bundle's pause flag. Lifecycle, resume and pause are handed to PlayerViewHelper.
 */
package player.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;

import player.container.PlayerItem;
import player.container.PlayerViewHelper;
import player.container.PlayerWrapper;
import resources.ResourceIds;

public class ControlImageView extends AppCompatImageView implements PlayerItem {

    public PlayerWrapper player;

    public ControlImageView(@NonNull Context context) {
        this(context, null);
    }

    public ControlImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlImageView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs from the three-argument constructor, which the other two constructors
        // chain to.
        initView();
    }

    public ControlEventListener controlListener;

    public final void initView() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(ResourceIds.badgeRes);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The click handler is installed here, so a later setOnClickListener call would replace
        // the toggle behaviour.
        setOnClickListener(getOnClickListener());
    }

    private void handleClick(View view) {
        // The listener receives -1 when no player is attached.
        long position = -1;
        if (player != null) {
            // The position is read before togglePlayPause, so the reported value is where playback
            // stood at the moment of the click.
            position = player.getCurrentPosition();
        }
        // When the listener intercepts, the player is not toggled, but the listener is still
        // notified below.
        if (controlListener == null || !controlListener.shouldInterceptClick()) {
            if (player != null) {
                player.togglePlayPause();
            }
        }
        if (controlListener != null) {
            controlListener.onControlClick(this, position);
        }
    }

    @Override
    public void setController(PlayerWrapper playerWrapper) {
        player = playerWrapper;
    }

    @Override
    public void onLifecycleEvent(Lifecycle.Event event) {
        PlayerViewHelper.onLifecycleEvent(this, event);
    }

    @Override
    public void onPlayStateChanged(int state) {
        // Other states leave the selection as it is. Only state 3 changes it here.
        if (state == 3) {
            setSelected(true);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        if (event == 3910) {
            // When the key is missing, the default true makes the view unselected.
            setSelected(!bundle.getBoolean("KEY_HANDLE_PAUSE_STATE", true));
        }
    }

    @Override
    public void onResume() {
        PlayerViewHelper.onRelease(this);
    }

    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(view);
            }
        };
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldAddView() {
        return true;
    }

    @Override
    public void onPause() {
        PlayerViewHelper.onPrepare(this);
    }

    public void setControlEventListener(ControlEventListener listener) {
        controlListener = listener;
    }

    public interface ControlEventListener {
        void onControlClick(ControlImageView view, long currentPosition);

        boolean shouldInterceptClick();
    }
}
