/*
 * Builds a bottom bar that holds a post button and a horizontal row of menu items, which callers
 * supply as MenuItem subclasses. initViews runs from the constructor, so the post button, menu
 * container and function-bottom container exist before any other method is called. addMenuItem
 * wraps each item in a BottomBarItemView and keeps it in menuList. bindMenuItems, updateMenuItems
 * and refreshMenuItems hand one MediaEditBottomBarEntity to every item in that list, in insertion
 * order. Tapping the post button notifies the registered MenuClickListener and then posts a
 * PageCloseEvent, while measureDistance and getCompactMenuList compare the on-screen positions of
 * menu views with the post button.
 */
package com.dalveren.sz.sysalia.ui.view.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.ids3.ClickThrottleListener;
import app.files.DisplayUtils;
import app.log3.MediaLog;
import app.media.template.BottomBarItemView;
import app.ui2.ClickThrottle;
import org.greenrobot.eventbus.EventBus;
import events.PageCloseEvent;
import resutils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaPickEditBottomBarView extends RelativeLayout {

    public RobotoTextView postTextView;
    public LinearLayout menuContainer;
    public RelativeLayout functionBottomContainer;
    public EditMediaParams editMediaParams;

    public MediaPickEditBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Optional listener; the post button checks it for null before calling it.
     */
    public MenuClickListener menuClickListener;
    /**
     * Insertion order here is the order in which bind, update and refresh visit items; contains()
     * in addMenuItem uses equals, so an equal item is added only once.
     */
    public List<MenuItem> menuList = new ArrayList<>();

    public MediaPickEditBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * A null item, or one already in menuList, is ignored, so the same item never gets a second
     * view in the container.
     */
    public void addMenuItem(MenuItem menuItem, int fromType) {
        if (menuItem == null) {
            return;
        }
        if (!this.menuList.contains(menuItem)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 12 dp left margin spaces each item from the previous one in the row.
            params.leftMargin = DisplayUtils.dp2px(getContext(), 12);
            final BottomBarItemView itemView = new BottomBarItemView(getContext());
            itemView.setLayoutParams(params);
            itemView.setClickable(true);
            // Clicks pass through the throttling listener before reaching the item's own
            // onItemClick, with its view as the argument.
            itemView.setOnClickListener(new ClickThrottleListener() {
                @Override
                public void onThrottledClick(View v) {
                    menuItem.onItemClick(itemView);
                }
            });
            // The back-reference lets getCompactMenuList measure where each item sits on screen.
            menuItem.menuView = itemView;
            // items of type 7 are tracked in the list but not added to the container
            if (fromType != 7) {
                menuContainer.addView(itemView);
            }
            this.menuList.add(menuItem);
        }
    }

    /**
     * Three cases: with a function bottom and only video, both height and bottom margin come from
     * adaptRegion; with a function bottom and other media, only the margin is set, to remainHeight
     * plus 20 dp (remain 40 px at density 3 gives 40 + 60 = 100 px); without a function bottom,
     * only the height is set.
     */
    public void updateFunctionBottom(AdaptRegion adaptRegion, boolean isOnlyVideo) {
        // The cast requires the container's parent in the inflated layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) functionBottomContainer.getLayoutParams();
        if (adaptRegion.isUseFunctionBottom()) {
            if (isOnlyVideo) {
                layoutParams.height = adaptRegion.getFunctionBottomHeight();
                layoutParams.bottomMargin = adaptRegion.getRemainHeight();
            } else {
                layoutParams.bottomMargin = adaptRegion.getRemainHeight() +
                        DisplayUtils.dip2px(getContext(), 20.0f);
            }
        } else {
            layoutParams.height = adaptRegion.getFunctionBottomHeight();
        }

        functionBottomContainer.setLayoutParams(layoutParams);
    }

    /**
     * Clearing the list along with the views lets the same items be added again afterwards instead
     * of being rejected by contains().
     */
    public void clearMenu() {
        menuList.clear();
        menuContainer.removeAllViews();
    }


    public interface MenuClickListener {
        void onMenuClick();
    }

    /**
     * Returns, in dp, the gap from self's right edge to reference's left edge on screen. For
     * example, self at x=100 px with width 300 and reference at x=460 gives 60 px, which is then
     * converted to dp. The result is negative when the views overlap.
     */
    public final int measureDistance(View self, View reference) {
        int[] selfLoc = new int[2];
        int[] refLoc = new int[2];
        // Measuring with no constraint first makes getMeasuredWidth current even if self has not
        // been laid out yet.
        self.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        self.getLocationOnScreen(selfLoc);
        reference.getLocationOnScreen(refLoc);

        int selfRightX = selfLoc[0] + self.getMeasuredWidth();
        int referenceLeftX = refLoc[0];

        MediaLog.logInfo("MediaPickEditBottomBar", "relocateMenu: distance self.getMeasuredWidth() " + self.getMeasuredWidth());
        MediaLog.logInfo("MediaPickEditBottomBar", "relocateMenu: distance selfRight " + (selfLoc[0] + self.getMeasuredWidth()));
        MediaLog.logInfo("MediaPickEditBottomBar", "relocateMenu: distance referenceLeft " + referenceLeftX);
        return DisplayUtils.px2dp(getContext(), referenceLeftX - selfRightX);
    }

    /**
     * 计算菜单容器 与 发布按钮之间的距离
     */
    public int getDistance() {
        return measureDistance(menuContainer, postTextView);
    }

    /**
     * Inflates the layout directly into this view, then gives the post button its enabled state,
     * background and white text.
     */
    public final void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.j_layout_bottom_bar_menu, this, true);
        postTextView = view.findViewById(ViewIds.access_post_text);
        menuContainer = view.findViewById(ViewIds.menu_container);
        functionBottomContainer = view.findViewById(ViewIds.function_bottom_container);

        postTextView.setEnabled(true);
        postTextView.setBackground(ResourceUtils.getDrawable(DrawableRes2.background_post_text_short));
        postTextView.setTextColor(ResourceUtils.getColor(ColorRes2.white));

        postTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that comes too soon after the last one returns here, so neither the
                // listener nor the close event fires.
                if (!ClickThrottle.isIntervalElapsed()) return;
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick();
                }
                // Posted after the listener has run, so subscribers see the close only once the
                // listener's work is done.
                EventBus.getDefault().post(new PageCloseEvent());
            }
        });
    }

    public List<MenuItem> getMenuList() {
        return menuList;
    }

    /**
     * Collects items whose right edge is less than 12 dp from the post button's left edge,
     * including any that overlap it (negative distance).
     */
    public List<MenuItem> getCompactMenuList() {
        List<MenuItem> menuList = new ArrayList<>();
        for (MenuItem menuItem : this.menuList) {
            int distance = measureDistance(menuItem.menuView, postTextView);
            if (distance < 12) {
                menuList.add(menuItem);
            }
        }
        return menuList;
    }

    public void setEditMediaParams(EditMediaParams editMediaParams) {
        this.editMediaParams = editMediaParams;
    }

    public void bindMenuItems(MediaEditBottomBarEntity param) {
        for (MenuItem menuItem : this.menuList) {
            menuItem.onBind(menuItem, param);
        }
    }

    /**
     * Unlike bindMenuItems, this skips the whole pass when param is null.
     */
    public void updateMenuItems(MediaEditBottomBarEntity param) {
        if (param == null) {
            return;
        }
        for (MenuItem menuItem : this.menuList) {
            menuItem.onUpdate(menuItem, param);
        }
    }

    public void refreshMenuItems(MediaEditBottomBarEntity param, MediaPickEditViewManager manager) {
        for (MenuItem menuItem : this.menuList) {
            menuItem.onRefresh(menuItem, param);
        }
    }

    public void setPostText(String postText) {
        postTextView.setText(postText);
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }


    public static abstract class MenuItem {
        public BottomBarItemView menuView;

        public abstract void onItemClick(BottomBarItemView view);
        public abstract void onBind(MenuItem menuItem, MediaEditBottomBarEntity param);
        public abstract void onUpdate(MenuItem menuItem, MediaEditBottomBarEntity param);
        public abstract void onRefresh(MenuItem menuItem, MediaEditBottomBarEntity param);
    }
}
