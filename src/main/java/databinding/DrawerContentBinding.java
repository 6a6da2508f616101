package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import com.dalveren.foody.driver.widgets.BadgeView;

/**
 * The binding of layout drawer_content (the home drawer's driver card and switches): one field per
 * view id. app.databinding.DriverProfileBinding is its implementation.
 */
public abstract class DrawerContentBinding extends ViewDataBinding {
    @NonNull public final RobotoTextView autoAcceptOrderDisabled;
    @NonNull public final RobotoTextView autoAcceptOrderTitle;
    @NonNull public final BadgeView avatarBadgeView;
    @NonNull public final ConstraintLayout clAvatarLayout;
    @NonNull public final ConstraintLayout clDriverTier;
    @NonNull public final ConstraintLayout flAutoAccept;
    @NonNull public final FrameLayout flCheckIn;
    @NonNull public final AsyncImageView ivAvatar;
    @NonNull public final AsyncImageView ivTierIcon;
    @NonNull public final LinearLayout llDrawerList;
    @NonNull public final LoadableSwitchCompat loadableAutoAccept;
    @NonNull public final LoadableSwitchCompat loadableCheckIn;
    @NonNull public final RobotoTextView tvNickname;
    @NonNull public final RobotoTextView tvTierLevelName;
    @NonNull public final RobotoTextView vaccinated;

    protected DrawerContentBinding(@Nullable Object bindingComponent, View root, int localFieldCount,
            RobotoTextView autoAcceptOrderDisabled, RobotoTextView autoAcceptOrderTitle,
            BadgeView avatarBadgeView, ConstraintLayout clAvatarLayout, ConstraintLayout clDriverTier,
            ConstraintLayout flAutoAccept, FrameLayout flCheckIn, AsyncImageView ivAvatar,
            AsyncImageView ivTierIcon, LinearLayout llDrawerList, LoadableSwitchCompat loadableAutoAccept,
            LoadableSwitchCompat loadableCheckIn, RobotoTextView tvNickname, RobotoTextView tvTierLevelName,
            RobotoTextView vaccinated) {
        super(bindingComponent, root, localFieldCount);
        this.autoAcceptOrderDisabled = autoAcceptOrderDisabled;
        this.autoAcceptOrderTitle = autoAcceptOrderTitle;
        this.avatarBadgeView = avatarBadgeView;
        this.clAvatarLayout = clAvatarLayout;
        this.clDriverTier = clDriverTier;
        this.flAutoAccept = flAutoAccept;
        this.flCheckIn = flCheckIn;
        this.ivAvatar = ivAvatar;
        this.ivTierIcon = ivTierIcon;
        this.llDrawerList = llDrawerList;
        this.loadableAutoAccept = loadableAutoAccept;
        this.loadableCheckIn = loadableCheckIn;
        this.tvNickname = tvNickname;
        this.tvTierLevelName = tvTierLevelName;
        this.vaccinated = vaccinated;
    }
}
